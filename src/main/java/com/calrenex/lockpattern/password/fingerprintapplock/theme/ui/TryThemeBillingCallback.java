/*
 * Responds to the billing dialog's try-theme button by opening BillingActivity with source set to
 * TryTheme. The current activity is not finished and stays underneath.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.theme.ui;

import android.content.Intent;

import com.calrenex.lockpattern.password.fingerprintapplock.billing.BillingActivity;
import com.calrenex.lockpattern.password.fingerprintapplock.billing.BillingDialog;

class TryThemeBillingCallback implements BillingDialog.TryThemeClickListener {
    final ThemeActiveActivity activity;

    TryThemeBillingCallback(ThemeActiveActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTryThemeClicked() {
        Intent intent = new Intent(this.activity, BillingActivity.class);
        intent.putExtra("source", "TryTheme");
        this.activity.startActivity(intent);
    }
}
