/*
 * Handles a dialog button press by removing device-admin status through DeviceAdminHelper, using
 * the activity held by the AdminToggleClickListener that created it. The button index is ignored,
 * so any button wired to this listener removes it.
 */
package com.calrenex.lockpattern.password.fingerprintapplock;

import android.content.DialogInterface;

import com.calrenex.lockpattern.password.fingerprintapplock.receiver.DeviceAdminHelper;

class DeviceAdminDialogClickListener implements DialogInterface.OnClickListener {
    final AdminToggleClickListener owner;


    DeviceAdminDialogClickListener(AdminToggleClickListener adminToggleClickListener) {
        this.owner = adminToggleClickListener;
    }

    public void onClick(DialogInterface dialogInterface, int i) {
        DeviceAdminHelper.removeDeviceAdmin(this.owner.activity);
    }
}
