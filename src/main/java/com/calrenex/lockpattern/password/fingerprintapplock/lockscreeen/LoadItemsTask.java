/*
 * Loads the app list through the page's app scanner in doInBackground, then stores the result in
 * the page's items field in onPostExecute.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.lockscreeen;

import com.calrenex.lockpattern.password.fingerprintapplock.cleaner.AppInfo;
import com.calrenex.lockpattern.password.fingerprintapplock.util.ParallelAsyncTask;

import java.util.List;

class LoadItemsTask extends ParallelAsyncTask<Void, Void, List<AppInfo>> {

    LoadItemsTask(LockScreenPage owner) {
        this.owner = owner;
    }

    final LockScreenPage owner;

    @Override
    protected List<AppInfo> doInBackground(Void[] params) {
        return owner.appScanner.loadItems();
    }

    @Override
    protected void onPostExecute(List<AppInfo> items) {
        // Whatever the scanner returned, null or empty included, replaces the previous list as is.
        owner.items = items;
    }
}
