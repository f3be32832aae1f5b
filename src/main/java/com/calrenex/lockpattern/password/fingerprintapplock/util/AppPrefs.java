/*
 * Maps each setting to a fixed key in one of two MMKV stores reached through LockApplication, the
 * multi-process one or the default one. On the way it converts sets, timestamps and trial periods.
 * Each key is a plain string written twice, once in the getter and once in the setter, so renaming
 * it on one side only splits the value in two. Stored times are wall-clock milliseconds and are
 * compared with the clock when the check is called.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.calrenex.lockpattern.password.fingerprintapplock.LockApplication;
import com.tencent.mmkv.MMKV;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

/**
 * Every stored setting of the app, one getter and setter per value. Values read by the lock
 * service or the lock windows live in the multi-process store; the keys named by LockApplication's
 * migration stay in the store it copies them to. Only the camera and photo-folder members use the
 * Context; elsewhere callers may pass null.
 */
public final class AppPrefs {
    /**
     * One day in milliseconds; the interval for the daily reminders, the theme notification and
     * the rate prompt.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;
    /** The rewarded-video trial lasts four hours from the time stored under pre_rewarded_vip. */
    private static final long REWARD_DURATION = 4 * 60 * 60 * 1000L;

    private AppPrefs() {
    }

    private static MMKV kv() {
        // Read on every call, so LockApplication must set its stores before any getter runs.
        return LockApplication.multiProcessKv;
    }

    private static MMKV defaultKv() {
        return LockApplication.defaultKv;
    }

    /** Sets are stored as one ';'-joined string, as NotificationPrefs does. */
    private static HashSet<String> readSet(MMKV store, String key) {
        // A missing key reads as "", which gives an empty set rather than a set holding one empty
        // string.
        String packages = store.getString(key, "");
        HashSet<String> result = new HashSet<>();
        if (!TextUtils.isEmpty(packages)) {
            // Repeated names in the stored text collapse into one entry, and an inner empty
            // segment such as in "a;;b" becomes an empty-string entry.
            result.addAll(Arrays.asList(packages.split(";")));
        }
        return result;
    }

    private static void writeSet(MMKV store, String key, HashSet<String> apps) {
        // A null set is stored as "" and reads back empty; the joined order follows the HashSet's
        // iteration order.
        store.putString(key, apps == null ? "" : TextUtils.join(";", apps));
    }

    private static boolean isDue(MMKV store, String key, long interval) {
        // A key never written reads as 0, so the check is due at once. Example: marked at 1,000 ms
        // with DAY, it is due from 86,401,000 ms. A clock set back before the mark gives a
        // negative difference, so nothing is due.
        return System.currentTimeMillis() - store.getLong(key, 0) >= interval;
    }

    // Locking: when to lock again, how long the delay is, and which passcode kind is in use.

    /** 0 locks on every entry, 1 until the screen goes off, 2 after a delay. */
    public static int getLockMode(Context context) {
        return kv().getInt("pre_lock_mode", 0);
    }

    public static void setLockMode(Context context, int mode) {
        kv().putInt("pre_lock_mode", mode);
    }

    public static long getLockDelay(Context context) {
        // Defaults to 60000 ms, one minute.
        return kv().getLong("pre_lock_delay", 60000L);
    }

    public static void setLockDelay(Context context, long delay) {
        kv().putLong("pre_lock_delay", delay);
    }

    /** The passcode kind: 0 PIN, 1 pattern. */
    public static int getLockType(Context context) {
        // Defaults to 1, pattern.
        return kv().getInt("pre_lock_type", 1);
    }

    public static void setLockType(Context context, int type) {
        kv().putInt("pre_lock_type", type);
    }

    public static int getStartupMode(Context context) {
        // No setter in this class; reads 0 until something else writes the key.
        return kv().getInt("pre_startup_mode", 0);
    }

    // Secrets, stored as Crypto.hash digests; "" when none is set.

    public static String getPatternPassword(Context context) {
        return kv().getString("pre_pattern_password", "");
    }

    public static void setPatternPassword(Context context, String hash) {
        kv().putString("pre_pattern_password", hash);
    }

    public static String getPinPassword(Context context) {
        return kv().getString("pre_pin_password", "");
    }

    public static void setPinPassword(Context context, String hash) {
        kv().putString("pre_pin_password", hash);
    }

    /** The recovery answer; the forgot-passcode links show only when it is set. */
    public static String getLuckyNum(Context context) {
        return kv().getString("pre_lucky_num", "");
    }

    public static void setLuckyNum(Context context, String num) {
        kv().putString("pre_lucky_num", num);
    }

    // App lists: each read returns a new set that the caller may change.

    public static HashSet<String> getLockedApps(Context context) {
        // Locked apps live in the multi-process store; the message apps below live in the default
        // store.
        return readSet(kv(), "pre_locked_apps");
    }

    public static void saveLockedApps(Context context, HashSet<String> packages) {
        writeSet(kv(), "pre_locked_apps", packages);
    }

    public static HashSet<String> getMessageApps(Context context) {
        return readSet(defaultKv(), "notifi_locked_apps");
    }

    public static void saveMessageApps(Context context, HashSet<String> packages) {
        writeSet(defaultKv(), "notifi_locked_apps", packages);
    }

    // Switches.

    public static boolean isProtectEnabled(Context context) {
        return kv().getBoolean("pre_enable_message_security", false);
    }

    public static void setProtectEnabled(Context context, boolean enabled) {
        kv().putBoolean("pre_enable_message_security", enabled);
    }

    /** The hidden messages' contents are protected: no preview of them shows. */
    public static boolean isMessageProtected(Context context) {
        // Defaults to true, so previews stay hidden until the setting is turned off.
        return kv().getBoolean("pre_hide_message_preview", true);
    }

    public static void setMessageProtected(Context context, boolean enabled) {
        kv().putBoolean("pre_hide_message_preview", enabled);
    }

    public static boolean isMessagePreviewEnabled(Context context) {
        // Has no key of its own; it is always the inverse of isMessageProtected, which is why it
        // has no setter.
        return !isMessageProtected(context);
    }

    public static boolean isVibrateEnabled(Context context) {
        return kv().getBoolean("pre_vibrate", true);
    }

    public static void setVibrateEnabled(Context context, boolean enabled) {
        kv().putBoolean("pre_vibrate", enabled);
    }

    /** Hides the drawn pattern's path. */
    public static boolean isStealthMode(Context context) {
        return kv().getBoolean("pre_stealth_mode", false);
    }

    public static void setStealthMode(Context context, boolean enabled) {
        kv().putBoolean("pre_stealth_mode", enabled);
    }

    public static boolean isRandomKeyboard(Context context) {
        return kv().getBoolean("pre_random_keyboard", false);
    }

    public static void setRandomKeyboard(Context context, boolean enabled) {
        kv().putBoolean("pre_random_keyboard", enabled);
    }

    public static boolean isFingerprintEnabled(Context context) {
        // Defaults to true.
        return kv().getBoolean("pre_fingerprint", true);
    }

    public static void setFingerprintEnabled(Context context, boolean enabled) {
        kv().putBoolean("pre_fingerprint", enabled);
    }

    /** Ask to lock each newly installed app. */
    public static boolean isAppAddedEnabled(Context context) {
        // Defaults to true, so new installs prompt until the user turns it off.
        return kv().getBoolean("pre_app_added", true);
    }

    public static void setAppAddedEnabled(Context context, boolean enabled) {
        kv().putBoolean("pre_app_added", enabled);
    }

    public static boolean isLockScreenEnabled(Context context) {
        return kv().getBoolean("pre_lock_screen", false);
    }

    public static void setLockScreenEnabled(Context context, boolean enabled) {
        kv().putBoolean("pre_lock_screen", enabled);
    }

    public static boolean isLockScreenPasswordEnabled(Context context) {
        return kv().getBoolean("pre_lock_screen_password", false);
    }

    public static void setLockScreenPasswordEnabled(Context context, boolean enabled) {
        kv().putBoolean("pre_lock_screen_password", enabled);
    }

    public static void setLockScreenShown(Context context, boolean shown) {
        // Written to the default store; there is no getter for it in this class.
        defaultKv().putBoolean("pre_lock_screen_shown", shown);
    }

    public static boolean getAutoStartPrompted(Context context) {
        // HuaweiDeviceCheck and XiaomiRom set this after opening their auto-start screens, whether
        // or not the launch worked.
        return defaultKv().getBoolean("preferences_permit_autoRun", false);
    }

    public static void setAutoStartPrompted(Context context, boolean prompted) {
        defaultKv().putBoolean("preferences_permit_autoRun", prompted);
    }

    /** The app is locked in the recents screen. */
    public static boolean isAppWhitelisted(Context context) {
        return defaultKv().getBoolean("pre_locked_recent", false);
    }

    public static void setAppWhitelisted(Context context, boolean whitelisted) {
        defaultKv().putBoolean("pre_locked_recent", whitelisted);
    }

    /** The version of the last push prompt shown on the home screen. */
    public static int getShownPushVersion(Context context) {
        // Defaults to 0 before any prompt has been recorded.
        return defaultKv().getInt("pre_shown_push_version", 0);
    }

    public static void setShownPushVersion(Context context, int version) {
        defaultKv().putInt("pre_shown_push_version", version);
    }

    public static int getWallpaperIndex(Context context) {
        return kv().getInt("pre_wallpaper_index", 0);
    }

    public static void setWallpaperIndex(Context context, int index) {
        kv().putInt("pre_wallpaper_index", index);
    }

    public static boolean isWallpaperGuideShown(Context context) {
        return kv().getBoolean("pre_wallpaper_guide", false);
    }

    public static void setWallpaperGuideShown(Context context, boolean shown) {
        kv().putBoolean("pre_wallpaper_guide", shown);
    }

    // Intruder photos.

    public static boolean isIntruderEnabled(Context context) {
        return kv().getBoolean("pre_enable_intruder", false);
    }

    public static void setIntruderEnabled(Context context, boolean enabled) {
        kv().putBoolean("pre_enable_intruder", enabled);
    }

    /** The wrong attempt on which the intruder photo is taken. */
    public static int getIntruderAttempts(Context context) {
        // Defaults to 2, the second wrong attempt.
        return kv().getInt("pre_intruder_count", 2);
    }

    public static void setIntruderAttempts(Context context, int attempts) {
        kv().putInt("pre_intruder_count", attempts);
    }

    public static boolean hasCameraPermission(Context context) {
        // Checks the live grant on every call; nothing is stored.
        return ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    /** The folder of the intruder photos in app storage, created if missing. */
    public static File prepareIntruderCapture(Context context) {
        File dir = new File(context.getFilesDir(), "intruder");
        // mkdirs returns false both when the folder already exists and when it cannot be made. The
        // result is not checked, so callers get the path either way.
        dir.mkdirs();
        return dir;
    }

    // Themes.

    public static int getPinThemeId(Context context) {
        return kv().getInt("pre_pin_theme_id", 0);
    }

    public static void setPinThemeId(Context context, int id) {
        kv().putInt("pre_pin_theme_id", id);
    }

    public static int getPatternThemeId(Context context) {
        // Defaults to 2, while the PIN theme defaults to 0.
        return kv().getInt("pre_pattern_theme_id", 2);
    }

    public static void setPatternThemeId(Context context, int id) {
        kv().putInt("pre_pattern_theme_id", id);
    }

    public static int getThemeCount(Context context) {
        return kv().getInt("pre_theme_count", 0);
    }

    public static void setThemeCount(Context context, int count) {
        // ThemeActivityLoadCallback writes the size of the full loaded list here, not the number
        // of themes shown.
        kv().putInt("pre_theme_count", count);
    }

    // Times and reminders.

    public static long getLastCheckTime(Context context) {
        return defaultKv().getLong("pre_billing_check", 0);
    }

    public static void setLastCheckTime(Context context, long time) {
        defaultKv().putLong("pre_billing_check", time);
    }

    public static long getLastSyncTime(Context context) {
        return defaultKv().getLong("pre_async_time", 0);
    }

    public static void setLastSyncTime(Context context, long time) {
        defaultKv().putLong("pre_async_time", time);
    }

    public static long getLastInterstitialTime(Context context) {
        return kv().getLong("pre_interstitial_time", 0);
    }

    public static void saveLastInterstitialTime(Context context) {
        // Records the current time itself instead of taking one, unlike the check and sync
        // setters.
        kv().putLong("pre_interstitial_time", System.currentTimeMillis());
    }

    /** True once a day has passed since the last theme notification. */
    public static boolean isThemeNotificationEnabled(Context context) {
        // Due a day after markThemeNotificationShown, or at once if it was never marked.
        return isDue(defaultKv(), "notify_theme", DAY);
    }

    public static void markThemeNotificationShown(Context context) {
        defaultKv().putLong("notify_theme", System.currentTimeMillis());
    }

    public static boolean isVipReminderEnabled(Context context) {
        return defaultKv().getBoolean("pre_vip_reminder", true);
    }

    public static boolean isVipReminderDue(Context context) {
        // Only the timing; the on/off switch is isVipReminderEnabled, which has no setter here.
        return isDue(defaultKv(), "pre_last_show_vip", DAY);
    }

    public static void markVipReminderShown(Context context) {
        defaultKv().putLong("pre_last_show_vip", System.currentTimeMillis());
    }

    public static boolean isBatterySaverReminderEnabled(Context context) {
        return defaultKv().getBoolean("pre_bs_reminder", true);
    }

    public static boolean isBatterySaverReminderDue(Context context) {
        // Same daily rule as the VIP reminder, under its own key, so each is timed on its own.
        return isDue(defaultKv(), "pre_last_show_bs", DAY);
    }

    public static void markBatterySaverReminderShown(Context context) {
        defaultKv().putLong("pre_last_show_bs", System.currentTimeMillis());
    }

    public static boolean hasRated(Context context) {
        return defaultKv().getBoolean("pre_rated", false);
    }

    public static void setRated(Context context, boolean rated) {
        defaultKv().putBoolean("pre_rated", rated);
    }

    /** True once a day has passed since the rate dialog was last closed. */
    public static boolean isRateTime(Context context) {
        return isDue(defaultKv(), "pre_rate_time", DAY);
    }

    public static void setRateShownTime(Context context, long time) {
        // Takes the time from the caller, and isRateTime compares it with now; passing 0 makes it
        // due at once.
        defaultKv().putLong("pre_rate_time", time);
    }

    // Purchase state: unpaid until an inventory query or a purchase says otherwise.

    /** The user owns one of the subscriptions 10001, 10002, 10003. */
    public static boolean isPaidForAd(Context context) {
        return kv().getBoolean("pre_paid_for_ad", false);
    }

    public static void setPaidForAd(Context context, boolean paid) {
        kv().putBoolean("pre_paid_for_ad", paid);
    }

    /** The rewarded-video trial is running. */
    public static boolean isRewardedForVip(Context context) {
        long start = kv().getLong("pre_rewarded_vip", 0L);
        // Needs a start that is set and less than four hours old. Example: start 0 is never
        // running, a start 3 h 59 m ago is, and at exactly 4 h it has ended because the comparison
        // is strict.
        return start > 0 && System.currentTimeMillis() - start < REWARD_DURATION;
    }

    public static void setRewardedForVip(boolean rewarded) {
        // True starts a fresh four-hour window from now, and calling it again restarts the window;
        // false writes 0, which ends it at once.
        kv().putLong("pre_rewarded_vip", rewarded ? System.currentTimeMillis() : 0L);
    }

    public static boolean isVip(Context context) {
        // Either a stored purchase or a running trial counts.
        return isPaidForAd(context) || isRewardedForVip(context);
    }

    /** The user paid before, owns nothing now and has no trial running. */
    public static boolean isVipActive() {
        return kv().getBoolean("pre_vip_active", false);
    }

    public static void setVipActive(boolean active) {
        kv().putBoolean("pre_vip_active", active);
    }

    /** Ads show on the lock screen even for a paying user. */
    public static boolean isAdForced(Context context) {
        // No setter in this class; defaults to false.
        return kv().getBoolean("pre_ad_forced", false);
    }

    /** The owned product of each subscription, "" when not owned. */
    public static void setMonthlyProduct(Context context, String sku) {
        // The three subscription setters write separate keys and take a product string; there are
        // no getters for them here.
        kv().putString("pre_sku_monthly", sku);
    }

    public static void setYearlyProduct(Context context, String sku) {
        kv().putString("pre_sku_yearly", sku);
    }

    public static void setYearlyOffProduct(Context context, String sku) {
        kv().putString("pre_sku_yearly_off", sku);
    }
}
