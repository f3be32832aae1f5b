/*
 * Reads cached push info in the background and, on completion, hands it to the service's lock
 * window through setPushInfo.
 */
package com.calrenex.lockpattern.password.fingerprintapplock;

import android.util.Log;

import com.calrenex.lockpattern.password.fingerprintapplock.update.push.PushInfo;
import com.calrenex.lockpattern.password.fingerprintapplock.util.ParallelAsyncTask;

class PushInfoLoadTask extends ParallelAsyncTask<Void, Void, PushInfo> {
    final LockService service;

    PushInfoLoadTask(LockService service) {
        this.service = service;
    }

    @Override
    protected PushInfo doInBackground(Void... voidArr) {
        return PushInfo.getPushInfoFromCache();
    }

    @Override
    protected void onPostExecute(PushInfo pushInfo) {
        // If lockHelper is still null when the read completes, the result is dropped and is not
        // kept for later.
        if (this.service.lockHelper != null) {
            Log.i("LockService", "FloatLockWindow setPushInfo");
            this.service.lockHelper.setPushInfo(pushInfo);
        }
    }
}
