package com.calrenex.lockpattern.password.fingerprintapplock.message.ui.messagelist;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.calrenex.lockpattern.password.fingerprintapplock.R;

/**
 * Shows a message dialog when the alert icon on an app row is tapped.
 */
class AlertClickListener implements View.OnClickListener {
    final AppItem adapter;
    final AppItem.AppHolder holder;

    AlertClickListener(AppItem adapter, AppItem.AppHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // The dialog takes its context from the alert icon view.
        AlertDialog.Builder Builder = new AlertDialog.Builder(holder.alertIcon.getContext());
        Builder.setMessage(R.string.messenger_alert);
        // The OK button carries no listener of its own.
        Builder.setPositiveButton("OK", null);
        Builder.create().show();
    }
}
