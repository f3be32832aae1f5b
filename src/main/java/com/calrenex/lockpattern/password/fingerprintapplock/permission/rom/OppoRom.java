/*
 * Adapts the generic permission flow to ColorOS devices. Overlay state comes from
 * OverlayPermissionUtil, and because isOverlayPermissionDenied always returns true, the inherited
 * hasAllPermissions always consults it. requiresAutoStart is true, so the stored prompted flag is
 * also needed. Requests walk a chain of known settings activities and stop at the first that
 * opens. openAutoStartSettings records the prompt whether or not any screen opened.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.permission.rom;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import com.calrenex.lockpattern.password.fingerprintapplock.permission.OverlayPermissionUtil;
import com.calrenex.lockpattern.password.fingerprintapplock.permission.SystemUtil;
import com.calrenex.lockpattern.password.fingerprintapplock.util.AppPrefs;
import com.calrenex.lockpattern.password.fingerprintapplock.R;

public class OppoRom extends GenericRom {
    /**
     * Paired with activityNames by index, and all five entries name the same package. The two
     * arrays must stay the same length because the loop is bounded by this one.
     */
    private final String[] packageNames = new String[]{
            "com.coloros.safecenter",
            "com.coloros.safecenter",
            "com.coloros.safecenter",
            "com.coloros.safecenter",
            "com.coloros.safecenter"};
    private final String[] activityNames = new String[]{
            "com.coloros.safecenter.permission.startup.StartupAppListActivity",
            "com.coloros.safecenter.permission.startupapp.StartupAppListActivity",
            "com.coloros.safecenter.startupapp.StartupAppListActivity",
            "com.coloros.privacypermissionsentry.PermissionTopActivity",
            "com.coloros.safecenter.newrequest.SecurityScanActivity"
    };

    @Override
    public boolean isAutoStartSupported() {
        return true;
    }

    @Override
    public boolean isAutoStartAllowed(Context context) {
        // Only the stored flag is checked, so once openAutoStartSettings has run, auto-start
        // counts as allowed whether or not the user changed anything.
        return AppPrefs.getAutoStartPrompted(context);
    }

    @Override
    public String getConfigPath() {
        return "recents/oppo.json";
    }

    @Override
    public boolean canDrawOverlays(Context context) {
        return OverlayPermissionUtil.canDrawOverlay(context);
    }

    @Override
    public boolean requiresAutoStart() {
        return true;
    }

    @Override
    public boolean isOverlayPermissionDenied(Context context) {
        // always reported as denied on Oppo devices
        return true;
    }

    @Override
    public void requestOverlayPermission(Context context) {
        // first try to open directly
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                intent.setData(Uri.parse("package:" + context.getPackageName()));
                context.startActivity(intent);
                SystemUtil.openPermissionListGuide(context);
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        {
            try {
                Intent intent = new Intent();
                intent.setAction("com.coloros.safecenter");
                intent.setClassName("com.coloros.safecenter",
                        "com.coloros.safecenter.sysfloatwindow.FloatWindowListActivity");
                context.startActivity(intent);
                SystemUtil.openPermissionListGuide(context);

            } catch (Exception e) {
                e.printStackTrace();
                // Each vendor screen is tried only after the previous one threw, in the order
                // coloros safecenter, color safecenter, then oppo safe; if all three fail, nothing
                // is shown.
                try {
                    Intent intent = new Intent();
                    intent.setAction("com.color.safecenter");
                    intent.setClassName("com.color.safecenter",
                            "com.color.safecenter.permission.floatwindow.FloatWindowListActivity");
                    context.startActivity(intent);
                    SystemUtil.openPermissionListGuide(context);

                } catch (Exception e1) {
                    e1.printStackTrace();

                    try {
                        Intent intent = new Intent();
                        intent.putExtra("packageName", context.getPackageName());
                        intent.setAction("com.oppo.safe");
                        intent.setClassName("com.oppo.safe",
                                "com.oppo.safe.permission.floatwindow.FloatWindowListActivity");
                        context.startActivity(intent);
                        SystemUtil.openPermissionListGuide(context);

                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    public void openAutoStartSettings(Context context) {
        // Tries each package/activity pair in order, and the first that starts without throwing
        // shows the guide and breaks. For example, if the first two activities are missing and the
        // third opens, the loop stops at pos 2.
        for (int pos = 0; pos < packageNames.length; pos++) {
            try {
                SystemUtil.startActivityByName(packageNames[pos], activityNames[pos], context);
                Log.i("OppoRomImpl", "OPPO_PACKAGE_NAMES: " + packageNames[pos]);
                Log.i("OppoRomImpl", "OPPO_CLASS_NAMES: " + activityNames[pos]);

                // show guide
                SystemUtil.openPermissionTextGuide(context, R.string.guide_autostart_oppo);

                break;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Set even when every candidate failed, so isAutoStartAllowed turns true after a single
        // attempt.
        AppPrefs.setAutoStartPrompted(context, true);
    }

}
