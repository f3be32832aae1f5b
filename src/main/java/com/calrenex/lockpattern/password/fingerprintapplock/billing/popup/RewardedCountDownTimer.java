/*
 * Counts down the remaining reward time for RewardedResultWindow and writes each tick into its
 * timeText through the supplied formatter; finishing does nothing.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.billing.popup;

import android.os.CountDownTimer;

import java.text.SimpleDateFormat;

class RewardedCountDownTimer extends CountDownTimer {
    final RewardedResultWindow owner;
    final SimpleDateFormat format;

    RewardedCountDownTimer(RewardedResultWindow owner, long millisInFuture, long countDownInterval, SimpleDateFormat format) {
        super(millisInFuture, countDownInterval);
        this.owner = owner;
        this.format = format;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // There is no null check here; timeText is bound in inflateLayout before the timer starts.
        owner.timeText.setText(format.format(millisUntilFinished));
    }

    @Override
    public void onFinish() {

    }
}
