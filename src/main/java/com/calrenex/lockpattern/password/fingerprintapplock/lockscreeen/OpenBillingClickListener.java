/*
 * A click first runs the controller's back handling, then opens the billing screen.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.lockscreeen;

import android.content.Intent;
import android.view.View;

import com.calrenex.lockpattern.password.fingerprintapplock.billing.BillingActivity;

class OpenBillingClickListener implements View.OnClickListener {

    OpenBillingClickListener(LockScreenPage owner) {
        this.owner = owner;
    }

    final LockScreenPage owner;

    @Override
    public void onClick(View v) {
        owner.controller.handleBack();
        try {
            Intent intent = new Intent(owner.context, BillingActivity.class);
            // Starting an activity from a non-activity context needs the new-task flag, and an
            // exception while starting is only printed.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            owner.context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
