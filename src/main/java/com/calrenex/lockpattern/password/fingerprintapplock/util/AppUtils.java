/*
 * Static helpers for looking up packages and for leaving the app: opening an address, the store
 * page, a feedback mail or the app list. Launches that no app can handle are caught and printed,
 * so callers are never interrupted. A package lookup that finds nothing gives false, the package
 * name or null instead of throwing. The label and icon lookups use the application instance, not a
 * passed Context.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.calrenex.lockpattern.password.fingerprintapplock.AppListActivity;
import com.calrenex.lockpattern.password.fingerprintapplock.LockApplication;

public final class AppUtils {
    private AppUtils() {
    }

    /** Records a step of the app's use in the log. */
    public static void logEvent(String event) {
        Log.i("AppEvent", event);
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // Flags 0 asks for basic info only; only the not-found exception counts as absent, and
            // other failures propagate.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Opens the address in whatever app handles it; nothing happens when none does. */
    public static void openUrl(Context context, String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // NEW_TASK lets a Context that is not an activity start the screen.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The store page of the package. */
    public static void requestDownload(Context context, String packageName) {
        // A market: address opens only where an app claims that scheme; with none, openUrl's catch
        // absorbs the failure.
        openUrl(context, "market://details?id=" + packageName);
    }

    public static void sendFeedback(Context context) {
        // The bare mailto: address leaves the recipient empty and limits handlers to mail apps.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_SUBJECT, "Applock feedback");
        // Two blank lines come first, so the user types above the package name, Android release
        // and model.
        intent.putExtra(Intent.EXTRA_TEXT, "\n\n" + context.getPackageName() + ", Android " + Build.VERSION.RELEASE + ", " + Build.MODEL);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The list of apps to lock. */
    public static void openAppLock(Activity activity) {
        // Started from the given activity, so no NEW_TASK flag is needed.
        activity.startActivity(new Intent(activity, AppListActivity.class));
    }

    public static CharSequence getLabelForPackage(String packageName) {
        PackageManager pm = LockApplication.getInstance().getPackageManager();
        try {
            return pm.getApplicationLabel(pm.getApplicationInfo(packageName, 0));
        } catch (PackageManager.NameNotFoundException e) {
            // An uninstalled package shows its package name in place of a label.
            return packageName;
        }
    }

    /** The app's icon, null when the package is not installed. */
    public static Drawable getIconForPackage(String packageName) {
        try {
            return LockApplication.getInstance().getPackageManager().getApplicationIcon(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
