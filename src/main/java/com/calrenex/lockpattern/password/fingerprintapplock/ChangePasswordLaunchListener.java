/*
 * Bridges the lucky number dialog to the password change flow: once the check passes, the listener
 * builds the ChangePasswordActivity intent from stored prefs and finishes the setup activity,
 * which must already have been created since it supplies the context.
 */
package com.calrenex.lockpattern.password.fingerprintapplock;

import android.content.Intent;

import com.calrenex.lockpattern.password.fingerprintapplock.dialog.CheckLuckyNumDialog;
import com.calrenex.lockpattern.password.fingerprintapplock.util.AppPrefs;

/**
 * Runs when the lucky number check passes. It opens the password change screen for the stored passcode
 * kind and closes this activity.
 */
class ChangePasswordLaunchListener implements CheckLuckyNumDialog.CheckLuckyNumDialogListener {
    final SetupPasswordActivity activity;

    ChangePasswordLaunchListener(SetupPasswordActivity activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    public void onCorrect() {
        Intent intent = new Intent(this.activity, ChangePasswordActivity.class);
        // The mode is the saved lock type; the other extras say not set up, enter home, theme id 0
        // and no theme restore.
        intent.putExtra("intent_mode", AppPrefs.getLockType(this.activity));
        intent.putExtra("intent_setUp", false);
        intent.putExtra("intent_enter_home", true);
        intent.putExtra("intent_pre_theme_id", 0);
        intent.putExtra("intent_restore_theme", false);
        // NEW_TASK is added before starting, and finish runs after so the setup screen closes once
        // the next one is launched.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.activity.startActivity(intent);
        this.activity.finish();
    }
}
