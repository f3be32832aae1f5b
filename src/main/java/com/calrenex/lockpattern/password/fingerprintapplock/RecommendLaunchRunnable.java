/*
 * Runnable that opens RecommendLockActivity and then calls finishSetup on the setup activity, so
 * the next screen is launched before setup ends.
 */
package com.calrenex.lockpattern.password.fingerprintapplock;

import android.content.Intent;

class RecommendLaunchRunnable implements Runnable {
    final SetupPasswordActivity activity;

    RecommendLaunchRunnable(SetupPasswordActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void run() {
        Intent intent = new Intent(this.activity, RecommendLockActivity.class);
        this.activity.startActivity(intent);
        this.activity.finishSetup();
    }
}
