/*
 * Forwards rewarded-video ad callbacks for the billing activity. Every callback does nothing
 * except a load failure, which logs the error code and broadcasts a reward-status intent carrying
 * stat 3.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.billing;

import android.content.Intent;
import android.util.Log;

class BillingActivityAdListener {
    final BillingActivity activity;

    BillingActivityAdListener(BillingActivity activity) {
        this.activity = activity;
    }

    public void onAdLoaded() {
    }

    public void onAdRewarded() {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }

    public void onAdStarted() {
    }

    public void onAdLeftApplication() {
    }

    public void onRewardedVideoAdFailedToLoad(int errorCode) {
        Log.i("BillingActivity", "onRewardedVideoAdFailedToLoad: " + errorCode);
        Intent intent = new Intent("intent_reward_stat");
        intent.putExtra("stat", 3);
        // setPackage limits the broadcast to receivers in this app's own package.
        intent.setPackage(activity.getPackageName());
        activity.sendBroadcast(intent);
    }
}
