/*
 * Handles taps on the alert icon of an app row: each tap builds a new AlertDialog from the icon's
 * context, showing the messenger_alert text with one OK button whose null listener just closes the
 * dialog.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.message.ui.messagelist;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.calrenex.lockpattern.password.fingerprintapplock.R;

class AlertClickListener implements View.OnClickListener {
    final AppItem item;
    final AppItem.AppHolder holder;

    AlertClickListener(AppItem item, AppItem.AppHolder holder) {
        this.item = item;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(holder.alertIcon.getContext());
        builder.setMessage(R.string.messenger_alert);
        builder.setPositiveButton("OK", null);
        builder.create().show();
    }
}
