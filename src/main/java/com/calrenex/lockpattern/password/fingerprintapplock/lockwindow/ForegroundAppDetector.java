/*
 * Reports which app is in the foreground and remembers the class name of its top activity for a
 * later getCurrentClassName call. From LOLLIPOP on it reads usage events through
 * UsageStatsManager; on older releases it asks ActivityManager for the top running task. Both
 * paths write currentClassName as a side effect, so the class name should be read right after
 * getForegroundPackage.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.lockwindow;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;

import java.util.List;

public class ForegroundAppDetector {
    private ActivityManager activityManager;
    private Context context;
    /**
     * Written only by the two lookup methods, and set to null when a lookup fails.
     */
    private String currentClassName;
    private UsageStatsManager usageStatsManager;

    public ForegroundAppDetector(Context context) {
        this.context = context;
        activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            usageStatsManager = (UsageStatsManager) this.context.getSystemService(Context.USAGE_STATS_SERVICE);
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private String getTopAppUsageStats() {
        String currentApp = null;

        final long currentTime = System.currentTimeMillis();
        UsageEvents usageEvents;
        try {
            // The window runs from one minute back to 2.5 seconds ahead; if this query throws, the
            // second try ends at the current time, and if that throws too the events become null.
            usageEvents = usageStatsManager.queryEvents(currentTime - 1000 * 60, currentTime + 2500);
        } catch (Exception e) {
            try {
                usageEvents = usageStatsManager.queryEvents(currentTime - 1000 * 60, currentTime);
            } catch (Exception e1) {
                usageEvents = null;
            }
        }
        UsageEvents.Event event = new UsageEvents.Event();

        if (usageEvents != null) {
            // the last move-to-foreground event in the window is the current top app
            while (usageEvents.hasNextEvent()) {
                usageEvents.getNextEvent(event);
                if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                    currentApp = event.getPackageName();
                    currentClassName = event.getClassName();
                }
            }
        } else {
            currentClassName = null;
        }
        // Null when no MOVE_TO_FOREGROUND event fell in the window; currentClassName is then
        // cleared only if the query itself failed.
        return currentApp;
    }

    private String getTopAppFromTasks() {
        try {
            // Only one task is requested, the one holding the top activity.
            List<ActivityManager.RunningTaskInfo> forGroundTasks = activityManager.getRunningTasks(1);
            if (forGroundTasks != null && forGroundTasks.size() > 0) {
                ComponentName cn = forGroundTasks.get(0).topActivity;
                if (cn != null) {
                    currentClassName = cn.getClassName();
                    return cn.getPackageName();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            currentClassName = null;
        }
        // This path gives an empty string rather than null when no top activity is found.
        return "";
    }

    public String getCurrentClassName() {
        return currentClassName;
    }

    public String getForegroundPackage() {
        // The constructor creates usageStatsManager only from LOLLIPOP on, which matches this
        // check.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return getTopAppFromTasks();
        }
        return getTopAppUsageStats();
    }
}
