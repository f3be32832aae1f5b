/*
 * Declares auto-start as both supported and required, and opens the system manager's startup list
 * followed by the permission guide. The prompted flag is written after the try block, so a launch
 * that throws still counts as prompted. The exception is only printed, never passed to the caller.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.permission.rom;

import android.content.Context;

import com.calrenex.lockpattern.password.fingerprintapplock.permission.SystemUtil;
import com.calrenex.lockpattern.password.fingerprintapplock.util.AppPrefs;

/**
 * Huawei and Honor: auto-start is required, and counts as allowed once the user was sent to the
 * startup manager.
 */
public class HuaweiDeviceCheck extends GenericRom {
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
            SystemUtil.startActivityByName("com.huawei.systemmanager",
                    "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity", context);
            SystemUtil.openPermissionListGuide(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Outside the try, so this line runs whether or not either launch succeeded.
        AppPrefs.setAutoStartPrompted(context, true);
    }
}
