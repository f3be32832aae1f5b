/*
 * Persists the notification-cleaner and battery-saver settings in LockApplication.defaultKv.
 * Package sets are stored as one semicolon-joined string under pre_nc_allow or pre_ignore_apps and
 * are split back on read, while the flags are plain booleans that default to false. As a round
 * trip, saving {a, b} writes "a;b" or "b;a" in HashSet order, and reading that value returns {a,
 * b} again.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.util;

import android.text.TextUtils;

import com.calrenex.lockpattern.password.fingerprintapplock.LockApplication;

import java.util.Arrays;
import java.util.HashSet;

public class NotificationPrefs {
    public static HashSet<String> getAllowedNotificationApps() {
        String packages = LockApplication.defaultKv.getString("pre_nc_allow", "");
        HashSet<String> result = new HashSet<>();
        if (!TextUtils.isEmpty(packages)) {
            // A missing or empty value yields an empty set; split drops trailing empty pieces, but
            // "a;;b" would add an empty-string entry.
            result.addAll(Arrays.asList(packages.split(";")));
        }
        return result;
    }

    public static HashSet<String> getIgnoredApps() {
        String packages = LockApplication.defaultKv.getString("pre_ignore_apps", "");
        HashSet<String> result = new HashSet<>();
        if (!TextUtils.isEmpty(packages)) {
            result.addAll(Arrays.asList(packages.split(";")));
        }
        return result;
    }

    public static void saveIgnoredApps(HashSet<String> apps) {
        // Null and empty sets both store "", which the getters read back as an empty set; entries
        // must not contain ';', or they split apart on reading.
        if (apps != null && apps.size() > 0) {
            StringBuilder sb = new StringBuilder();
            int i = 0;
            for (String item : apps) {
                if (i > 0) {
                    sb.append(";");
                }
                sb.append(item);
                i++;
            }
            LockApplication.defaultKv.putString("pre_ignore_apps", sb.toString());
        } else {
            LockApplication.defaultKv.putString("pre_ignore_apps", "");
        }
    }

    public static void saveAllowedNotificationApps(HashSet<String> apps) {
        if (apps != null && apps.size() > 0) {
            StringBuilder sb = new StringBuilder();
            int i = 0;
            for (String item : apps) {
                if (i > 0) {
                    sb.append(";");
                }
                sb.append(item);
                i++;
            }
            LockApplication.defaultKv.putString("pre_nc_allow", sb.toString());
        } else {
            LockApplication.defaultKv.putString("pre_nc_allow", "");
        }
    }

    public static boolean isNotificationCleanEnabled() {
        return LockApplication.defaultKv.getBoolean("pre_nc_clean", false);
    }

    public static void setNotificationCleanEnabled(boolean isChecked) {
        LockApplication.defaultKv.putBoolean("pre_nc_clean", isChecked);
    }

    /**
     * This only ever sets true; nothing in this class turns the shortcut flag off.
     */
    public static void enableBatterySaverShortcut() {
        LockApplication.defaultKv.putBoolean("pre_bs_shortcut", true);
    }

    public static boolean isBatterySaverShortcutEnabled() {
        return LockApplication.defaultKv.getBoolean("pre_bs_shortcut", false);
    }
}
