/*
 * Builds this receiver's ComponentName and uses it with DevicePolicyManager to check, request and
 * drop the app's device-admin status. A request goes through the system's add-admin screen,
 * together with an explanation string, so it takes effect only after the user confirms there.
 * Removal is a direct call with no screen.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.receiver;

import android.app.Activity;
import android.app.admin.DeviceAdminReceiver;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.calrenex.lockpattern.password.fingerprintapplock.R;

/**
 * The app's device-admin receiver: while it is active the app cannot be uninstalled.
 */
public class DeviceAdminHelper extends DeviceAdminReceiver {

    /**
     * Every method names this same component, so the admin that is checked, requested and removed
     * is always this receiver.
     */
    private static ComponentName component(Context context) {
        return new ComponentName(context, DeviceAdminHelper.class);
    }

    public static boolean isDeviceAdminActive(Context context) {
        DevicePolicyManager dpm = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
        // False until the user has confirmed the system screen opened by activateDeviceAdmin.
        return dpm.isAdminActive(component(context));
    }

    /** Opens the system screen that asks the user to activate this admin. */
    public static void activateDeviceAdmin(Activity activity) {
        Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
        intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, component(activity));
        // The explanation is shown to the user on the system's confirmation screen.
        intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION, activity.getString(R.string.device_admin_explanation));
        activity.startActivity(intent);
    }

    /** Deactivates this admin, the OK of the settings screen's deactivate dialog. */
    public static void removeDeviceAdmin(Activity activity) {
        DevicePolicyManager dpm = (DevicePolicyManager) activity.getSystemService(Context.DEVICE_POLICY_SERVICE);
        // No confirmation step here; the caller has already shown its own dialog.
        dpm.removeActiveAdmin(component(activity));
    }
}
