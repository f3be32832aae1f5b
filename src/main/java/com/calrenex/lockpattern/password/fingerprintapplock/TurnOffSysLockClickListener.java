/*
 * Opens the system screen for setting a new lock password; if no activity handles the intent, the
 * exception is swallowed and the click does nothing.
 */
package com.calrenex.lockpattern.password.fingerprintapplock;

import android.content.Intent;
import android.view.View;

class TurnOffSysLockClickListener implements View.OnClickListener {
    final LockScreenSettingActivity activity;

    TurnOffSysLockClickListener(LockScreenSettingActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        try {
            Intent intent = new Intent("android.app.action.SET_NEW_PASSWORD");
            this.activity.startActivity(intent);
        } catch (Exception e) {
        }
    }
}
