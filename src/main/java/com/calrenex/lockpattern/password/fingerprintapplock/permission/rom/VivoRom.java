/*
 * Makes auto-start a required step on Vivo devices and opens Vivo's background-startup settings
 * for it, keeping the inherited overlay and usage-access handling. Because requiresAutoStart is
 * true, the inherited hasAllPermissions also needs the prompted flag that openAutoStartSettings
 * sets.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.permission.rom;

import android.content.Context;

import com.calrenex.lockpattern.password.fingerprintapplock.permission.SystemUtil;
import com.calrenex.lockpattern.password.fingerprintapplock.util.AppPrefs;

public class VivoRom extends GenericRom {
    @Override
    public boolean requiresAutoStart() {
        return true;
    }

    @Override
    public boolean isAutoStartAllowed(Context context) {
        return AppPrefs.getAutoStartPrompted(context);
    }

    @Override
    public void openAutoStartSettings(Context context) {
        try {
            SystemUtil.startActivityByName("com.vivo.permissionmanager",
                    "com.vivo.permissionmanager.activity.BgStartUpManagerActivity",
                    context);
            // The guide is skipped if the first screen throws, and the fallback below shows none.
            SystemUtil.openPermissionListGuide(context);
        } catch (Exception e) {
            e.printStackTrace();

            // fall back to the power manager screen
            try {
                SystemUtil.startActivityByName("com.vivo.abe",
                        "com.vivo.applicationbehaviorengine.ui.ExcessivePowerManagerActivity",
                        context);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }

        // Set even if both screens failed, so isAutoStartAllowed becomes true after any attempt.
        AppPrefs.setAutoStartPrompted(context, true);

    }
}
