/*
 * Provides the default permission checks and settings screens that the brand handlers in this
 * package extend: usage access, drawing over other apps and an optional auto-start step.
 * hasAllPermissions builds its answer by calling the other overridable methods, so a subclass that
 * changes requiresAutoStart or isOverlayPermissionDenied changes which checks take part. Requests
 * open the matching system settings screen and then a guide from SystemUtil, with failures printed
 * and swallowed.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.permission.rom;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.calrenex.lockpattern.password.fingerprintapplock.lockwindow.UsageAccessHelper;
import com.calrenex.lockpattern.password.fingerprintapplock.permission.SystemUtil;
import com.calrenex.lockpattern.password.fingerprintapplock.util.AppPrefs;
import com.calrenex.lockpattern.password.fingerprintapplock.R;

public class GenericRom implements RomPermissionHandler {

    @Override
    public boolean isApiSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    @Override
    public boolean hasAllPermissions(Context context) {
        // Starts as true and is only ever ANDed, so any check that runs and fails makes the result
        // false, while skipped checks count as passed.
        boolean result = true;

        if (isApiSupported())
            result &= isAppPermissionGranted(context);

        // The overlay check runs only when the handler reports it denied; here that means API 23+
        // without the permission, so canDrawOverlays then returns false and the whole result
        // fails.
        if (isOverlayPermissionDenied(context))
            result &= canDrawOverlays(context);

        if (requiresAutoStart())
            result &= isAutoStartAllowed(context);

        return result;
    }

    @Override
    public boolean isAutoStartSupported() {
        return false;
    }

    @Override
    public boolean isAutoStartAllowed(Context context) {
        // Devices that need no auto-start step count as allowed; otherwise the stored flag
        // recording that the user was already sent to the settings decides.
        if (!requiresAutoStart())
            return true;

        return AppPrefs.getAutoStartPrompted(context);
    }

    @Override
    public boolean requiresAutoStart() {
        return false;
    }

    @Override
    public void openAutoStartSettings(Context context) {

    }

    @Override
    public boolean canDrawOverlays(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            return Settings.canDrawOverlays(context);

        // Below API 23 there is no runtime overlay check, so drawing is treated as allowed.
        return true;
    }

    @Override
    public boolean isOverlayPermissionDenied(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            return !Settings.canDrawOverlays(context);

        return false;
    }

    @Override
    public void requestOverlayPermission(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                intent.setData(Uri.parse("package:" + context.getPackageName()));
                context.startActivity(intent);
                // The guide appears only after startActivity returns; if the settings screen
                // cannot be opened, the exception skips it.
                SystemUtil.openPermissionTextGuide(context, R.string.guide_drawing_over_other_apps);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean isAppPermissionGranted(Context context) {
        return UsageAccessHelper.hasUsageAccess(context);
    }

    @Override
    public void openAppSettings(Context context) {

        // The list guide is shown only when the helper reports that the usage-access screen was
        // opened.
        if (UsageAccessHelper.openUsageAccessSettings(context)) {
            SystemUtil.openPermissionListGuide(context);
        }

    }

    @Override
    public String getConfigPath() {
        return null;
    }

}
