/*
 * Loads the list of running apps in the background. Back on the main thread, it hides the progress
 * bar, stores the list in the activity's processes field and shows it through a new
 * ProcessListAdapter. MemoryCleanTask later reads the same processes field, so this task has to
 * finish first.
 */
package com.calrenex.lockpattern.password.fingerprintapplock;

import android.os.Build;
import android.view.View;

import com.calrenex.lockpattern.password.fingerprintapplock.cleaner.AppInfo;
import com.calrenex.lockpattern.password.fingerprintapplock.cleaner.ProcessListAdapter;
import com.calrenex.lockpattern.password.fingerprintapplock.util.ParallelAsyncTask;

import java.util.List;

class MemoryCleanLoadTask extends ParallelAsyncTask<Void, Void, List<AppInfo>> {
    final MemoryCleanActivity activity;

    MemoryCleanLoadTask(MemoryCleanActivity memoryCleanActivity) {
        this.activity = memoryCleanActivity;
    }

    @Override
    protected List<AppInfo> doInBackground(Void... voidArr) {
        // On API 26 and later the scanner's API-26 path is used, otherwise the older one. For
        // example, SDK_INT 29 takes getRunningAppsApi26 and SDK_INT 25 takes getRunningApps.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return this.activity.appScanner.getRunningAppsApi26();
        }
        return this.activity.appScanner.getRunningApps();
    }

    @Override
    protected void onPostExecute(List<AppInfo> list) {
        this.activity.progressBar.setVisibility(View.INVISIBLE);
        this.activity.processes = list;
        // A new adapter is built on every load rather than updating the old one.
        this.activity.processAdapter = new ProcessListAdapter(this.activity.getApplicationContext(), list);
        this.activity.recyclerView.setAdapter(this.activity.processAdapter);
    }
}
