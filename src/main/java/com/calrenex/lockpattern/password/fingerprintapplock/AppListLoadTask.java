/*
 * Background loader for the app list screen. It reads the saved set of locked packages on the UI
 * thread and loads launcher apps off that thread using the set. It then fills, sorts and marks the
 * activity's adapter and hides the progress bar, writing directly into the activity's adapter,
 * checkbox and progress bar fields.
 */
package com.calrenex.lockpattern.password.fingerprintapplock;

import android.view.View;

import com.calrenex.lockpattern.password.fingerprintapplock.bean.AppEntry;
import com.calrenex.lockpattern.password.fingerprintapplock.lockwindow.AppInfoLoader;
import com.calrenex.lockpattern.password.fingerprintapplock.util.AppPrefs;
import com.calrenex.lockpattern.password.fingerprintapplock.util.ParallelAsyncTask;

import java.util.HashSet;
import java.util.List;

class AppListLoadTask extends ParallelAsyncTask<Void, Void, List<AppEntry>> {
    final AppListActivity activity;
    private HashSet<String> pinnedPackages;

    AppListLoadTask(AppListActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Read before the background step starts, so doInBackground and onPostExecute work from
        // the same set.
        pinnedPackages = AppPrefs.getLockedApps(activity.getApplicationContext());
        activity.progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    protected List<AppEntry> doInBackground(Void... params) {
        List<AppEntry> apps = AppInfoLoader.loadLauncherApps(activity.getApplicationContext(), pinnedPackages);
        return apps;
    }

    @Override
    protected void onPostExecute(List<AppEntry> result) {
        activity.adapter.addApps(result);
        activity.adapter.sortApps();
        activity.adapter.setSelectedPackages(pinnedPackages);
        if (activity.adapter.isAllSelected()) {
            activity.lockCheckBox.setChecked(true);
        }
        // The listener is attached only after the checkbox may have been checked, so that
        // programmatic check never reaches the activity's listener.
        activity.lockCheckBox.setOnCheckedChangeListener(activity);
        activity.progressBar.setVisibility(View.GONE);
    }
}
