package com.calrenex.lockpattern.password.fingerprintapplock.memory.batterysaver;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.View;

import com.calrenex.lockpattern.password.fingerprintapplock.cleaner.AppItem;
import com.calrenex.lockpattern.password.fingerprintapplock.util.NotificationPrefs;
import com.calrenex.lockpattern.password.fingerprintapplock.util.ParallelAsyncTask;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Loads the launcher apps other than this one for the ignore list, each selected when it is
 * already ignored, and hands them to the activity's adapter.
 */
class LoadAppsTask extends ParallelAsyncTask<Void, Void, List<AppItem>> {
    final IgnoreListActivity activity;
    private final HashSet<String> ignored = NotificationPrefs.getIgnoredApps();

    LoadAppsTask(IgnoreListActivity activity) {
        this.activity = activity;
    }

    @Override
    protected List<AppItem> doInBackground(Void... params) {
        List<AppItem> items = new ArrayList<>();
        HashSet<String> seen = new HashSet<>();
        PackageManager pm = activity.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        for (ResolveInfo info : pm.queryIntentActivities(intent, 0)) {
            String pkg = info.activityInfo.packageName;
            if (pkg.equals(activity.getPackageName()) || !seen.add(pkg)) {
                continue;
            }
            AppItem item = new AppItem();
            item.setPackageName(pkg);
            item.setLabel(pm.getApplicationLabel(info.activityInfo.applicationInfo).toString());
            item.setIcon(info.activityInfo.applicationInfo.loadIcon(pm));
            item.setSelected(ignored.contains(pkg));
            items.add(item);
        }
        return items;
    }

    @Override
    protected void onPostExecute(List<AppItem> items) {
        activity.adapter.setIgnoredPackages(ignored);
        activity.adapter.addApps(items);
        activity.adapter.sortAndRefresh();
        activity.progressBar.setVisibility(View.GONE);
    }
}
