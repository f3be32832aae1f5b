/*
 * Checks whether usage-stats access is available and opens the system screen where the user can
 * grant it, showing a toast if that screen cannot be opened.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.lockwindow;

import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

import com.calrenex.lockpattern.password.fingerprintapplock.R;
import com.calrenex.lockpattern.password.fingerprintapplock.util.AppUtils;
import com.calrenex.lockpattern.password.fingerprintapplock.util.ToastHelper;

import java.util.List;

public class UsageAccessHelper {

    public static boolean hasUsageAccess(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                long currentTime = System.currentTimeMillis();
                UsageStatsManager usageStatsManager = (UsageStatsManager)
                        context.getSystemService(Context.USAGE_STATS_SERVICE);
                // Asks for stats from time zero to now; a non-empty list counts as access, while
                // an empty or null list or an exception means none.
                List<UsageStats> statsList = usageStatsManager.queryUsageStats(
                        UsageStatsManager.INTERVAL_BEST, 0, currentTime);
                if (statsList != null && !statsList.isEmpty()) {
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        } else {
            // Before LOLLIPOP there is no usage-stats API, so access is reported as granted.
            return true;
        }
    }

    public static boolean openUsageAccessSettings(Context context) {
        try {
            context.startActivity(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            // On failure the event is logged and a notice toast is shown before false is returned.
            AppUtils.logEvent("showToast-notice_usage");
            ToastHelper.showToast(context, R.string.notice_usage);
            return false;
        }
    }

}
