/*
 * Builds the allowed-notification app set off the main thread. It asks PackageManager for every
 * activity that answers ACTION_MAIN with CATEGORY_LAUNCHER and keeps the package names that are
 * also in DefaultHiddenApps.DEFAULT_PACKAGES. It then saves that set through NotificationPrefs.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.message.clean;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.calrenex.lockpattern.password.fingerprintapplock.message.DefaultHiddenApps;
import com.calrenex.lockpattern.password.fingerprintapplock.util.NotificationPrefs;
import com.calrenex.lockpattern.password.fingerprintapplock.util.ParallelAsyncTask;

import java.util.HashSet;
import java.util.List;

/**
 * Saves as allowed notification apps the launcher apps that also appear in
 * DefaultHiddenApps.DEFAULT_PACKAGES.
 */
class LauncherAppsLoadTask extends ParallelAsyncTask<Void, Void, Void> {
    final NotificationCleanGuideActivity activity;

    LauncherAppsLoadTask(NotificationCleanGuideActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            // Keeps only the launcher apps that are in the default set.
            HashSet<String> packageNames = new HashSet<>();
            PackageManager pm = activity.getPackageManager();
            Intent intent = new Intent(Intent.ACTION_MAIN, null);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            List<ResolveInfo> resolveinfo = pm.queryIntentActivities(intent, 0);
            HashSet<String> defaultHiddenApps = DefaultHiddenApps.DEFAULT_PACKAGES;
            // One package with several launcher activities gives several ResolveInfo entries; the
            // HashSet stores its name once.
            for (ResolveInfo info : resolveinfo) {
                if (defaultHiddenApps.contains(info.activityInfo.packageName)) {
                    packageNames.add(info.activityInfo.packageName);
                }
            }
            NotificationPrefs.saveAllowedNotificationApps(packageNames);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The result type is Void, so null is the only value the task can return.
        return null;
    }
}
