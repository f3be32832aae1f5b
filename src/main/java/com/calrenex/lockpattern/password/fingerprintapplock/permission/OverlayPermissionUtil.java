/*
 * Reports whether the app may draw over other apps, choosing the check according to the platform
 * level.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.permission;

import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;

public class OverlayPermissionUtil {

    /**
     * API 23 and up asks Settings.canDrawOverlays; API 18 to 22 reads the SYSTEM_ALERT_WINDOW app
     * op; below 18 there is no check and the result is true.
     */
    public static boolean canDrawOverlay(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.canDrawOverlays(context);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                return checkAlertWindowOp(context);
            } else {
                return true;
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private static boolean checkAlertWindowOp(Context context) {
        AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        try {
            int op = manager.checkOp(AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW,
                    android.os.Process.myUid(), context.getPackageName());
            // Any mode but MODE_ALLOWED counts as denied, while an exception counts as granted.
            return op == AppOpsManager.MODE_ALLOWED;
        } catch (Exception e) {
        	e.printStackTrace();
        }
        return true;
    }

}
