/*
 * Starts device-admin activation when a dialog button is pressed, reaching the host activity
 * through the AdminToggleClickListener that built this listener.
 */
package com.calrenex.lockpattern.password.fingerprintapplock;

import android.content.DialogInterface;

import com.calrenex.lockpattern.password.fingerprintapplock.receiver.DeviceAdminHelper;

/**
 * Dialog button handler that starts device-admin activation from the settings activity; the button
 * index is ignored.
 */
class AdminActivateClickListener implements DialogInterface.OnClickListener {
    /**
     * Only its activity field is read here, as the host for the activation request.
     */
    final AdminToggleClickListener toggle;

    AdminActivateClickListener(AdminToggleClickListener toggle) {
        super();
        this.toggle = toggle;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        DeviceAdminHelper.activateDeviceAdmin(toggle.activity);
    }
}
