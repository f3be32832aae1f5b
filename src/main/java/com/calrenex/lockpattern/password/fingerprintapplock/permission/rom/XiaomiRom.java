/*
 * Reports auto-start as supported and required, and opens MIUI's security-center auto-start list,
 * then the permission guide. The prompted flag is set after the try block, so it is stored even
 * when a launch throws. The exception is printed and not passed on.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.permission.rom;

import android.content.Context;

import com.calrenex.lockpattern.password.fingerprintapplock.permission.SystemUtil;
import com.calrenex.lockpattern.password.fingerprintapplock.util.AppPrefs;

/**
 * MIUI: auto-start is required, and counts as allowed once the user was sent to its settings.
 */
public class XiaomiRom extends GenericRom {
    @Override
    public boolean isAutoStartSupported() {
        return true;
    }

    @Override
    public boolean requiresAutoStart() {
        return true;
    }

    @Override
    public void openAutoStartSettings(Context context) {
        try {
            SystemUtil.startActivityByName("com.miui.securitycenter",
                    "com.miui.permcenter.autostart.AutoStartManagementActivity", context);
            SystemUtil.openPermissionListGuide(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached on both the success and the failure path of the launches above.
        AppPrefs.setAutoStartPrompted(context, true);
    }
}
