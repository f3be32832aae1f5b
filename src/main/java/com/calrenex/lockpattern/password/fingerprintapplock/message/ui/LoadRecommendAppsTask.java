/*
 * Builds the list of launchable apps for the recommend screen and hands it to the activity's
 * adapter. doInBackground asks the package manager for activities with the MAIN action and
 * LAUNCHER category and turns each into an AppEntry with its label and icon. Each entry is marked
 * pinned when its package is in the stored message-app set or, if that set is null or empty, in
 * DefaultHiddenApps.DEFAULT_PACKAGES. onPostExecute passes the sorted result to
 * activity.appAdapter.setItems, which also reports the pinned count to its listener.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.message.ui;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import com.calrenex.lockpattern.password.fingerprintapplock.LockApplication;
import com.calrenex.lockpattern.password.fingerprintapplock.bean.AppEntry;
import com.calrenex.lockpattern.password.fingerprintapplock.message.DefaultHiddenApps;
import com.calrenex.lockpattern.password.fingerprintapplock.util.ParallelAsyncTask;
import com.calrenex.lockpattern.password.fingerprintapplock.util.AppPrefs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

class LoadRecommendAppsTask extends ParallelAsyncTask<Void, Void, List<AppEntry>> {
    final MessageRecommendAppsActivity activity;

    LoadRecommendAppsTask(MessageRecommendAppsActivity activity) {
        this.activity = activity;
    }

    @Override
    protected List<AppEntry> doInBackground(Void... params) {
        HashSet<String> selectedApps;
        List<AppEntry> list = new ArrayList<>();
        try {
            HashSet<String> addedPackages = new HashSet<>();
            PackageManager pm = activity.getPackageManager();
            Intent homeIntent = new Intent("android.intent.action.MAIN", null);
            homeIntent.addCategory("android.intent.category.LAUNCHER");
            List<ResolveInfo> apps = pm.queryIntentActivities(homeIntent, 0);
            selectedApps = AppPrefs.getMessageApps(LockApplication.getInstance());

            // With no saved choice yet, the default package set decides which rows start pinned,
            // so the screen opens with some apps already checked.
            if (selectedApps == null || selectedApps.size() == 0) {
                selectedApps = DefaultHiddenApps.DEFAULT_PACKAGES;
            }

            for (ResolveInfo app : apps) {
                String packageName = app.activityInfo.packageName;
                // Skips this app's own launcher entry so it is never offered for selection.
                if (packageName.equals(activity.getPackageName())) {
                    continue;
                }

                String label = pm.getApplicationLabel(app.activityInfo.applicationInfo).toString();
                if (!TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(label)) {
                    // An app with several launcher activities resolves more than once;
                    // addedPackages keeps only the first, so each package gets one row.
                    if (!addedPackages.contains(packageName)) {
                        AppEntry appEntry = new AppEntry();
                        // packageName holds the package and name holds the display label. The save
                        // task reads getPackageName.
                        appEntry.setPackageName(packageName);
                        appEntry.setName(label);
                        appEntry.setIcon(pm.getApplicationIcon(packageName));
                        appEntry.setPinned(selectedApps.contains(packageName));
                        list.add(appEntry);
                        addedPackages.add(packageName);
                    }
                }
            }

            Collections.sort(list);
        } catch (Exception e) {
            // On any exception the rows built so far are still returned, unsorted if the failure
            // came before the sort, so the screen shows a partial or empty list.
            e.printStackTrace();
        }
        return list;
    }

    @Override
    protected void onPostExecute(List<AppEntry> result) {
        activity.appAdapter.setItems(result);
    }
}
