/*
 * Ad callbacks for the reward helper activity. They close that activity when the ad is closed or
 * fails to load. A load failure first broadcasts a reward-status intent with stat 3 inside this
 * app's package, and the other callbacks do nothing.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.billing;

import android.content.Intent;
import android.util.Log;

class BillingAndRewardHelperAdListener {
    final BillingAndRewardHelperActivity activity;

    BillingAndRewardHelperAdListener(BillingAndRewardHelperActivity activity) {
        this.activity = activity;
    }

    public void onAdLoaded() {
    }

    public void onAdRewarded() {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
        activity.finish();
    }

    public void onAdStarted() {
    }

    public void onAdLeftApplication() {
    }

    public void onRewardedVideoAdFailedToLoad(int errorCode) {
        Log.i("BillingAndRewardHelperA", "onRewardedVideoAdFailedToLoad: " + errorCode);
        Intent intent = new Intent("intent_reward_stat");
        intent.putExtra("stat", 3);
        intent.setPackage(activity.getPackageName());
        activity.sendBroadcast(intent);
        activity.finish();
    }
}
