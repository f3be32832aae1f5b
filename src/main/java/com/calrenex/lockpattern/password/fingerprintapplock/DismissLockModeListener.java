/*
 * When the delay selection dialog is dismissed, by any means, it saves lock mode 2, adds that mode
 * and the chosen delay to the prepared intent and broadcasts it.
 */
package com.calrenex.lockpattern.password.fingerprintapplock;

import android.content.DialogInterface;
import android.content.Intent;

import com.calrenex.lockpattern.password.fingerprintapplock.dialog.DelaySelectDialog;
import com.calrenex.lockpattern.password.fingerprintapplock.util.AppPrefs;

class DismissLockModeListener implements DialogInterface.OnDismissListener {
    final SettingActivity activity;
    final Intent intent;
    final DelaySelectDialog delayDialog;

    DismissLockModeListener(SettingActivity activity, Intent intent, DelaySelectDialog dialog) {
        super();
        this.activity = activity;
        this.intent = intent;
        this.delayDialog = dialog;
    }
    @Override
    public void onDismiss(DialogInterface dialog) {
        AppPrefs.setLockMode(this.activity.getApplicationContext(), 2);
        this.intent.putExtra("intent_switch_lock_mode_key", 2);
        // The delay is read at dismiss time, so it is whatever the dialog has selected when it
        // closes.
        this.intent.putExtra("intent_delay_lock_time_key", this.delayDialog.getSelectedDelay());
        this.activity.sendBroadcast(this.intent);
    }
}
