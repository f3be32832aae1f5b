/*
 * Builds the list for RecommendLockActivity in the background. It holds every launcher app except
 * this one, one entry per package, with its label and icon, pinned when its package is in
 * AppWhitelist's semicolon-separated list, and sorted by AppEntry's own order. The progress bar
 * shows while the task runs and the adapter gets the result. An empty result sends the user
 * straight to MainActivity instead.
 */
package com.calrenex.lockpattern.password.fingerprintapplock;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;
import android.view.View;

import com.calrenex.lockpattern.password.fingerprintapplock.bean.AppEntry;
import com.calrenex.lockpattern.password.fingerprintapplock.util.AppWhitelist;
import com.calrenex.lockpattern.password.fingerprintapplock.util.ParallelAsyncTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

class RecommendAppsLoadTask extends ParallelAsyncTask<Void, Void, List<AppEntry>> {
    /**
     * Also used from doInBackground for the package name and package manager; its views are
     * touched only in the UI-thread callbacks.
     */
    final RecommendLockActivity activity;

    RecommendAppsLoadTask(RecommendLockActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        this.activity.progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    protected List<AppEntry> doInBackground(Void... voidArr) {
        ArrayList<AppEntry> arrayList = new ArrayList<>();
        // Seeded with this app's package so it never appears, and extended as entries are added,
        // so a package with several launcher activities gives one entry.
        HashSet<String> addedPackages = new HashSet<>();
        HashSet<String> recommendedPackages = new HashSet<>(Arrays.asList(AppWhitelist.packageList.split(";")));
        addedPackages.add(this.activity.getPackageName());
        try {
            PackageManager packageManager = this.activity.getPackageManager();
            Intent queryIntent = new Intent("android.intent.action.MAIN", null);
            queryIntent.addCategory("android.intent.category.LAUNCHER");
            for (ResolveInfo resolveInfo : packageManager.queryIntentActivities(queryIntent, 0)) {
                String packageName = resolveInfo.activityInfo.packageName;
                if (!TextUtils.isEmpty(packageName) && !addedPackages.contains(packageName)) {
                    String label = packageManager.getApplicationLabel(resolveInfo.activityInfo.applicationInfo).toString();
                    if (!TextUtils.isEmpty(label)) {
                        AppEntry appEntry = new AppEntry();
                        appEntry.setPackageName(packageName);
                        appEntry.setName(label);
                        try {
                            // A missing icon is logged and the entry is kept without one.
                            appEntry.setIcon(packageManager.getApplicationIcon(packageName));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        appEntry.setPinned(recommendedPackages.contains(packageName));
                        arrayList.add(appEntry);
                        addedPackages.add(packageName);
                    }
                }
            }
        } catch (Exception e2) {
            // A failure in the query ends the loop but keeps the entries already built, which are
            // still sorted and returned.
            e2.printStackTrace();
        }
        Collections.sort(arrayList);
        return arrayList;
    }

    @Override
    protected void onPostExecute(List<AppEntry> list) {
        this.activity.progressBar.setVisibility(View.GONE);
        this.activity.adapter.setApps(list);
        // doInBackground never returns null, so this branch means no other launcher app was found,
        // and the screen moves on to MainActivity.
        if (list == null || list.size() == 0) {
            this.activity.startActivity(new Intent(this.activity.getApplicationContext(), MainActivity.class));
            this.activity.finish();
        }
    }
}
