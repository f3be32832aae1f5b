/*
 * When the billing dialog's try-theme button is tapped, opens BillingActivity with the source
 * extra set to TryTheme; the setup activity is left open behind it.
 */
package com.calrenex.lockpattern.password.fingerprintapplock;

import android.content.Intent;

import com.calrenex.lockpattern.password.fingerprintapplock.billing.BillingActivity;
import com.calrenex.lockpattern.password.fingerprintapplock.billing.BillingDialog;

class TryThemeListener implements BillingDialog.TryThemeClickListener {
    final SetupPasswordActivity activity;

    TryThemeListener(SetupPasswordActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onTryThemeClicked() {
        Intent intent = new Intent(this.activity,BillingActivity.class);
        intent.putExtra("source","TryTheme");
        this.activity.startActivity(intent);
    }
}
