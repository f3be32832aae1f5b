/*
 * Counts down for the owner and writes each tick's remaining time into the owner's timeText,
 * formatted by the supplied SimpleDateFormat; finishing does nothing.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.billing.popup;

import android.os.CountDownTimer;

import java.text.SimpleDateFormat;

class DiscountCountDownTimer extends CountDownTimer {
    final PopupCallback owner;
    final SimpleDateFormat format;

    DiscountCountDownTimer(PopupCallback owner, long millisInFuture, long countDownInterval, SimpleDateFormat format) {
        super(millisInFuture, countDownInterval);
        this.owner = owner;
        this.format = format;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Skips the tick while the owner's timeText is null.
        if (owner.timeText != null)
        owner.timeText.setText(format.format(millisUntilFinished));
    }

    @Override
    public void onFinish() {

    }
}
