/*
 * Handles a correct answer in the lucky-number check dialog. It opens ChangePasswordActivity in
 * the lock mode stored in AppPrefs, with intent_setUp false and intent_enter_home true, and then
 * finishes the theme activation activity.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.theme.ui;

import android.content.Intent;

import com.calrenex.lockpattern.password.fingerprintapplock.ChangePasswordActivity;
import com.calrenex.lockpattern.password.fingerprintapplock.dialog.CheckLuckyNumDialog;
import com.calrenex.lockpattern.password.fingerprintapplock.util.AppPrefs;

class ChangePasswordCallback implements CheckLuckyNumDialog.CheckLuckyNumDialogListener {
    final ThemeActiveActivity activity;

    ChangePasswordCallback(ThemeActiveActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCorrect() {
        int mode = AppPrefs.getLockType(this.activity);
        Intent intent = new Intent(this.activity, ChangePasswordActivity.class);
        intent.putExtra("intent_mode", mode);
        intent.putExtra("intent_setUp", false);
        intent.putExtra("intent_enter_home", true);
        intent.putExtra("intent_pre_theme_id", 0);
        intent.putExtra("intent_restore_theme", false);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.activity.startActivity(intent);
        this.activity.finish();
    }
}
