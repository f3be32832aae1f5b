/*
 * Receives rewarded-video ad callbacks for MainActivity. Only a failed load acts: it logs the
 * error code and broadcasts intent_reward_stat with stat 3. Every other callback is empty.
 */
package com.calrenex.lockpattern.password.fingerprintapplock;

import android.content.Intent;
import android.util.Log;

class RewardAdListener {
    final MainActivity activity;

    RewardAdListener(MainActivity activity) {
        this.activity = activity;

    }

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int i) {
        Log.i("MainActivity", "onRewardedVideoAdFailedToLoad: " + i);
        // The broadcast is sent through the activity, so any receiver registered for that action
        // learns of the failure.
        activity.sendBroadcast(new Intent("intent_reward_stat").putExtra("stat", 3));
    }

    public void onAdOpened() {
    }

    public void onAdStarted() {
    }

    public void onAdClosed() {
    }

    public void onAdLeftApplication() {
    }

    public void onAdCompleted() {
    }
}
