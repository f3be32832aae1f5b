/*
 * Handles a tap on the device-admin setting by showing one of two dialogs, chosen by whether
 * device admin is active right now. The button handlers are given this listener and reach the
 * settings activity through its field.
 */
package com.calrenex.lockpattern.password.fingerprintapplock;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.calrenex.lockpattern.password.fingerprintapplock.receiver.DeviceAdminHelper;

class AdminToggleClickListener implements View.OnClickListener {
    final SettingActivity activity;

    AdminToggleClickListener(SettingActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // When active, offer deactivation: cancel restores the switch and OK is handled by the
        // dialog listener.
        if(DeviceAdminHelper.isDeviceAdminActive(activity)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
            builder.setMessage(R.string.dialog_deactive_msg);
            builder.setNegativeButton(R.string.dialog_deactive_cancel, new AdminDeactivateCancelListener(this));
            builder.setPositiveButton("OK", new DeviceAdminDialogClickListener(this));
            builder.create().show();
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
        // The activation dialog cannot be closed by back or an outside touch; its only button, the
        // activate action, sits in the negative slot.
        builder.setCancelable(false);
        builder.setTitle(R.string.dialog_active_title);
        builder.setMessage(R.string.dialog_active_msg);
        builder.setNegativeButton(R.string.dialog_active, new AdminActivateClickListener(this));
        builder.create().show();
    }
}
