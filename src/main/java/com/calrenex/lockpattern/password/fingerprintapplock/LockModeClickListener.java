package com.calrenex.lockpattern.password.fingerprintapplock;

import android.view.View;

import com.calrenex.lockpattern.password.fingerprintapplock.util.AppPrefs;

class LockModeClickListener implements View.OnClickListener {
    final SettingActivity activity;

    LockModeClickListener(SettingActivity activity) {
        super();
        this.activity = activity;
    }
    @Override
    public void onClick(View view) {
        // Opens the password change screen for the stored passcode kind, not a newly chosen one.
        this.activity.openChangePassword(AppPrefs.getLockType(activity), false, false, 0);
    }
}
