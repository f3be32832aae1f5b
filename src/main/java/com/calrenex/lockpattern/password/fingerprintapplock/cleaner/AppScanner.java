/*
 * Wraps ActivityManager, PackageManager and StatFs to report RAM and data-partition space, and to
 * list user apps that can be stopped. loadItems picks the process-based scan before API 26 and the
 * package-based scan from API 26 on. Both scans filter through getUserApp, which drops this app,
 * system apps and unknown packages. scanApps builds the battery saver's list from that, and
 * killProcesses asks the system to kill the given packages' background processes.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.cleaner;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import com.calrenex.lockpattern.password.fingerprintapplock.LockApplication;
import com.calrenex.lockpattern.password.fingerprintapplock.device.StorageInfo;
import com.calrenex.lockpattern.password.fingerprintapplock.util.NotificationPrefs;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads RAM and storage figures and finds the other user apps that can be stopped. Sizes are in
 * MB. Other apps' processes are hidden from API 26 on, so there the list holds the installed user
 * apps that are not stopped, each with size 0.
 */
public class AppScanner {
    /**
     * Divisor from bytes to MB: 1,048,576.
     */
    private static final int MB = 1024 * 1024;

    private final Context context;
    private final ActivityManager activityManager;
    private final PackageManager packageManager;

    public AppScanner(Context context) {
        this.context = context;
        this.activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        this.packageManager = context.getPackageManager();
    }

    /**
     * The apps that the battery saver offers to stop, all checked, without the ones the user put
     * on the ignore list.
     */
    public static ArrayList<AppInfo> scanApps() {
        HashSet<String> ignored = NotificationPrefs.getIgnoredApps();
        ArrayList<AppInfo> apps = new ArrayList<>();
        // A new scanner on the application context is built on each call, so every call scans
        // again.
        for (AppInfo app : new AppScanner(LockApplication.getInstance()).loadItems()) {
            if (!ignored.contains(app.getPackageName())) {
                app.setChecked(true);
                apps.add(app);
            }
        }
        return apps;
    }

    private ActivityManager.MemoryInfo getMemoryInfo() {
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        return memoryInfo;
    }

    public int getTotalRam() {
        // Integer division truncates: 3,900,000,000 bytes gives 3719 MB.
        return (int) (getMemoryInfo().totalMem / MB);
    }

    /** Free RAM; the screens show the total minus this as the used part. */
    public int getAvailableRam() {
        return (int) (getMemoryInfo().availMem / MB);
    }

    public StorageInfo getStorageInfo() {
        try {
            // Any failure while measuring returns null, so callers must handle a missing
            // StorageInfo.
            StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
            StorageInfo info = new StorageInfo();
            info.totalSize = statFs.getTotalBytes();
            // getAvailableBytes counts only the space available to apps, which can be less than
            // the raw free blocks.
            info.freeSize = statFs.getAvailableBytes();
            return info;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** The running apps, read in the way this API level allows. */
    public ArrayList<AppInfo> loadItems() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? getRunningAppsApi26() : getRunningApps();
    }

    /** Before API 26: the user apps with a running process, with the memory they take. */
    public ArrayList<AppInfo> getRunningApps() {
        Map<String, Integer> sizes = new LinkedHashMap<>();
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                // PSS comes in KB, so dividing by 1024 gives MB. A process can host several
                // packages, and each listed user package is credited with that process's full
                // size.
                int size = activityManager.getProcessMemoryInfo(new int[]{process.pid})[0].getTotalPss() / 1024;
                for (String pkg : process.pkgList) {
                    if (getUserApp(pkg) != null) {
                        Integer old = sizes.get(pkg);
                        // A package that runs in several processes gets the sum: 40 MB and 15 MB
                        // give 55. The LinkedHashMap keeps packages in the order first seen.
                        sizes.put(pkg, old == null ? size : old + size);
                    }
                }
            }
        }
        ArrayList<AppInfo> apps = new ArrayList<>();
        for (Map.Entry<String, Integer> entry : sizes.entrySet()) {
            ApplicationInfo info = getUserApp(entry.getKey());
            apps.add(new AppInfo(entry.getKey(), packageManager.getApplicationLabel(info).toString(), entry.getValue()));
        }
        return apps;
    }

    /** From API 26: the launchable user apps that are not in the stopped state. */
    public ArrayList<AppInfo> getRunningAppsApi26() {
        ArrayList<AppInfo> apps = new ArrayList<>();
        for (ApplicationInfo info : packageManager.getInstalledApplications(0)) {
            // FLAG_STOPPED marks apps that were force-stopped or never launched, so those are
            // skipped. Requiring a launch intent leaves out packages that have no launcher entry.
            if (getUserApp(info.packageName) != null && (info.flags & ApplicationInfo.FLAG_STOPPED) == 0
                    && packageManager.getLaunchIntentForPackage(info.packageName) != null) {
                apps.add(new AppInfo(info.packageName, packageManager.getApplicationLabel(info).toString(), 0));
            }
        }
        return apps;
    }

    public void killProcesses(List<AppInfo> apps) {
        // A null list is ignored, and an empty one kills nothing.
        if (apps == null) {
            return;
        }
        for (AppInfo app : apps) {
            // Only background processes are killed, and the call needs the
            // KILL_BACKGROUND_PROCESSES permission.
            activityManager.killBackgroundProcesses(app.getPackageName());
        }
    }

    /** The package's info when it is an installed app other than this one and not a system app. */
    private ApplicationInfo getUserApp(String pkg) {
        // Excluding this app's own package keeps it out of both scans.
        if (pkg == null || pkg.equals(context.getPackageName())) {
            return null;
        }
        try {
            ApplicationInfo info = packageManager.getApplicationInfo(pkg, 0);
            // Updated system apps keep FLAG_SYSTEM and are excluded too. An unknown package
            // returns null, just like a system app.
            return (info.flags & ApplicationInfo.FLAG_SYSTEM) == 0 ? info : null;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
