/*
 * Queries the package manager for activities that answer a main launcher intent and turns them
 * into a list of AppEntry objects holding package name, label, icon and pinned flag. A local set
 * of seen package names keeps the list to one entry per package even when a package exposes
 * several launcher activities, while the caller's pinned set only sets a flag on matching entries.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.lockwindow;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import com.calrenex.lockpattern.password.fingerprintapplock.bean.AppEntry;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class AppInfoLoader {

    /**
     * Returns one entry per package that has a launcher activity, skipping this app and packages
     * with an empty label. Packages in pinnedPackages are marked pinned; a null set pins nothing.
     * An exception stops the scan and returns the entries gathered so far.
     */
    public static List<AppEntry> loadLauncherApps(Context context, HashSet<String> pinnedPackages) {
        List<AppEntry> appEntries = new ArrayList<>();
        try {
            // Tracks packages already added; a package with two launcher activities would
            // otherwise appear twice.
            HashSet<String> packageNames = new HashSet<>();
            PackageManager packageManager = context.getPackageManager();

            Intent intent = new Intent(Intent.ACTION_MAIN, null);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            List<ResolveInfo> apps = packageManager.queryIntentActivities(intent, 0);
            for (ResolveInfo resolveInfo : apps) {
                ActivityInfo activityInfo = resolveInfo.activityInfo;
                String packageName = activityInfo.packageName;
                // Skips the package running this code, so the app never lists itself.
                if (packageName.equals(context.getPackageName())) continue;

                String label = packageManager.
                        getApplicationLabel(resolveInfo.activityInfo.applicationInfo).toString();
                if (!TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(label)
                        && !packageNames.contains(packageName)) {
                    AppEntry entry = new AppEntry();
                    entry.setPackageName(packageName);
                    entry.setName(label);
                    try {
                        // An OutOfMemoryError while loading the icon is caught here, so the entry
                        // is still added, just without an icon.
                        entry.setIcon(packageManager.getApplicationIcon(packageName));
                    } catch (OutOfMemoryError e) {
                    }
                    if (pinnedPackages != null && pinnedPackages.contains(packageName)) {
                        entry.setPinned(true);
                    }
                    appEntries.add(entry);
                    // Recorded only for packages that passed every check above, so later launcher
                    // activities of the same package are skipped.
                    packageNames.add(packageName);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return appEntries;
    }
}
