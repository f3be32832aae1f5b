/*
 * Reads cached push info on a background thread. On completion it stores the result in the
 * activity's pushInfo and may call onHomeResumed.
 */
package com.calrenex.lockpattern.password.fingerprintapplock;

import com.calrenex.lockpattern.password.fingerprintapplock.update.push.PushInfo;
import com.calrenex.lockpattern.password.fingerprintapplock.util.ParallelAsyncTask;

class MainPushInfoTask extends ParallelAsyncTask<Void, Void, PushInfo> {
    final MainActivity activity;

    MainPushInfoTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    protected PushInfo doInBackground(Void... voidArr) {
        return PushInfo.getPushInfoFromCache();
    }

    @Override
    protected void onPostExecute(PushInfo pushInfo) {
        this.activity.pushInfo = pushInfo;
        // onHomeResumed is skipped when the activity is finishing or canShowDialog is false.
        // pushInfo is stored either way, whatever the cache returned.
        if (!this.activity.isFinishing() && this.activity.canShowDialog()) {
            this.activity.onHomeResumed();
        }
    }
}
