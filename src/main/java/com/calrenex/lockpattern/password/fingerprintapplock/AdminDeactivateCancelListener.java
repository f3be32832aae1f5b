/*
 * Cancel-button handler for the deactivate dialog: it resets the settings switch to whether device
 * admin is really still active, then closes the dialog, so the switch never shows a state the tap
 * did not bring about.
 */
package com.calrenex.lockpattern.password.fingerprintapplock;

import android.content.DialogInterface;

import com.calrenex.lockpattern.password.fingerprintapplock.receiver.DeviceAdminHelper;

class AdminDeactivateCancelListener implements DialogInterface.OnClickListener {
    final AdminToggleClickListener toggle;

    AdminDeactivateCancelListener(AdminToggleClickListener toggle) {
        super();
        this.toggle = toggle;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.toggle.activity.deviceAdminSwitch.setChecked(DeviceAdminHelper.isDeviceAdminActive(toggle.activity));
        dialog.dismiss();
    }
}
