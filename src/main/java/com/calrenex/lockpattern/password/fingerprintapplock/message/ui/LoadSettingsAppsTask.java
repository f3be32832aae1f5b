/*
 * Loads launchable apps for the message settings screen and groups them under two headers for
 * activity.adapter. doInBackground queries MAIN/LAUNCHER activities and builds one AppEntry per
 * package. Each entry is filed as an AppItem under the hidden header when its package is in the
 * stored message-app set, otherwise under the allowed header, with pinned set to match.
 * onPostExecute hands the header list to updateDataSet. Unlike the recommend loader there is no
 * fallback to default packages, so nothing is pinned until a choice has been saved.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.message.ui;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import com.calrenex.lockpattern.password.fingerprintapplock.LockApplication;
import com.calrenex.lockpattern.password.fingerprintapplock.bean.AppEntry;
import com.calrenex.lockpattern.password.fingerprintapplock.message.ui.messagelist.AppHeaderItem;
import com.calrenex.lockpattern.password.fingerprintapplock.message.ui.messagelist.AppItem;
import com.calrenex.lockpattern.password.fingerprintapplock.util.ParallelAsyncTask;
import com.calrenex.lockpattern.password.fingerprintapplock.util.AppPrefs;
import com.calrenex.lockpattern.password.fingerprintapplock.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

class LoadSettingsAppsTask extends ParallelAsyncTask<Void, Void, List<AppHeaderItem>> {
    final MessageSettingsActivity activity;

    LoadSettingsAppsTask(MessageSettingsActivity activity) {
        this.activity = activity;

    }

    @Override
    protected List<AppHeaderItem> doInBackground(Void... params) {
        List<AppHeaderItem> list = new ArrayList<>();
        AppItem.showAlert = true;
        try {
            HashSet<String> addedPackages = new HashSet<>();
            PackageManager pm = activity.getPackageManager();
            Intent homeIntent = new Intent("android.intent.action.MAIN", null);
            homeIntent.addCategory("android.intent.category.LAUNCHER");
            List<ResolveInfo> apps = pm.queryIntentActivities(homeIntent, 0);
            HashSet<String> selectedApps = AppPrefs.getMessageApps(LockApplication.getInstance());

            AppHeaderItem selectedHeader = new AppHeaderItem(activity.getResources().getString(R.string.apps_hide));
            AppHeaderItem unSelectedHeader = new AppHeaderItem(activity.getResources().getString(R.string.apps_allowed));
            // The hidden header is added only when the stored set has entries, and then always
            // comes first; the allowed header is always present. If the stored packages are no
            // longer installed, the hidden header can appear with no sub items.
            if (selectedApps.size() > 0) {
                list.add(selectedHeader);
            }
            list.add(unSelectedHeader);
            // Both headers are already in the returned list, so sub items added in this loop show
            // up under them without touching the list again.
            for (ResolveInfo app : apps) {
                String packageName = app.activityInfo.packageName;
                if (packageName.equals(activity.getPackageName())) {
                    continue;
                }

                String label = pm.getApplicationLabel(app.activityInfo.applicationInfo).toString();
                if (!TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(label)) {
                    // A package with several launcher activities is kept once, under whichever
                    // header its first occurrence selects.
                    if (!addedPackages.contains(packageName)) {
                        AppEntry appEntry = new AppEntry();
                        appEntry.setPackageName(packageName);
                        appEntry.setName(label);
                        appEntry.setIcon(pm.getApplicationIcon(packageName));
                        addedPackages.add(packageName);

                        if (selectedApps.contains(packageName)) {
                            appEntry.setPinned(true);
                            selectedHeader.addSubItem(new AppItem(selectedHeader, appEntry));
                        } else {
                            appEntry.setPinned(false);
                            unSelectedHeader.addSubItem(new AppItem(unSelectedHeader, appEntry));
                        }

                    }
                }
            }
        } catch (Exception e) {
            // An exception returns whatever headers were added before it, which may be an empty
            // list or headers holding only some of the apps.
            e.printStackTrace();
        }
        return list;
    }

    @Override
    protected void onPostExecute(List<AppHeaderItem> result) {
        activity.adapter.updateDataSet(result);
    }
}
