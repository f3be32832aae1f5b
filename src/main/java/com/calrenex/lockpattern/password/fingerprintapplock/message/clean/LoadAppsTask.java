/*
 * Builds the grouped app list for the notification-clean settings screen. It queries launcher
 * activities, skips this app itself, and places each remaining package under one of two headers,
 * depending on whether the package is in the saved allowed set. The finished headers go to the
 * screen's adapter in onPostExecute.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.message.clean;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import com.calrenex.lockpattern.password.fingerprintapplock.R;
import com.calrenex.lockpattern.password.fingerprintapplock.bean.AppEntry;
import com.calrenex.lockpattern.password.fingerprintapplock.message.ui.messagelist.AppHeaderItem;
import com.calrenex.lockpattern.password.fingerprintapplock.message.ui.messagelist.AppItem;
import com.calrenex.lockpattern.password.fingerprintapplock.util.NotificationPrefs;
import com.calrenex.lockpattern.password.fingerprintapplock.util.ParallelAsyncTask;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

class LoadAppsTask extends ParallelAsyncTask<Void, Void, List<AppHeaderItem>> {

    final NotificationCleanSettingsActivity activity;

    LoadAppsTask(NotificationCleanSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    protected List<AppHeaderItem> doInBackground(Void... params) {
        List<AppHeaderItem> headers = new ArrayList<>();
        AppItem.showAlert = false;

        try {
            // a package can have several launcher activities; list it once
            HashSet<String> seenPackages = new HashSet<>();
            PackageManager packageManager = this.activity.getPackageManager();
            Intent intent = new Intent("android.intent.action.MAIN", null);
            intent.addCategory("android.intent.category.LAUNCHER");
            List<ResolveInfo> launcherActivities = packageManager.queryIntentActivities(intent, 0);
            HashSet<String> allowedApps = NotificationPrefs.getAllowedNotificationApps();
            AppHeaderItem notDisturbHeader = new AppHeaderItem(this.activity.getResources().getString(R.string.apps_not_disturb));
            AppHeaderItem allowedHeader = new AppHeaderItem(this.activity.getResources().getString(R.string.apps_allowed));
            headers.add(notDisturbHeader);
            // The not-disturb header is always listed first. The allowed header is listed only
            // when the saved set has entries, since otherwise no app could land under it.
            if (allowedApps != null && allowedApps.size() > 0) {
                headers.add(allowedHeader);
            }

            for (ResolveInfo info : launcherActivities) {
                String packageName = info.activityInfo.packageName;
                if (packageName.equals(this.activity.getPackageName())) {
                    continue;
                }
                String appLabel = packageManager.getApplicationLabel(info.activityInfo.applicationInfo).toString();
                // Entries with an empty package name or label are dropped. A package that was
                // already seen keeps only its first launcher activity, so a package with two
                // launcher activities gives one row.
                if (!TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(appLabel) && !seenPackages.contains(packageName)) {
                    AppEntry entry = new AppEntry();
                    entry.setPackageName(packageName);
                    entry.setName(appLabel);
                    entry.setIcon(packageManager.getApplicationIcon(packageName));
                    seenPackages.add(packageName);
                    // Packages in the allowed set get pinned false and go under the allowed
                    // header. Every other package gets pinned true and goes under the not-disturb
                    // header. Each AppItem is built with the other header as its first argument.
                    if (allowedApps.contains(packageName)) {
                        entry.setPinned(false);
                        allowedHeader.addSubItem(new AppItem(notDisturbHeader, entry));
                        continue;
                    }

                    entry.setPinned(true);
                    notDisturbHeader.addSubItem(new AppItem(allowedHeader, entry));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return headers;
    }

    @Override
    protected void onPostExecute(List<AppHeaderItem> headers) {
        this.activity.adapter.updateDataSet(headers);
    }
}
