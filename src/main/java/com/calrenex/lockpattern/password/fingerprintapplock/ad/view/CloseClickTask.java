/*
 * Posted with a 300 ms delay by NativeAdView.setCloseListener, this task switches the close view
 * to the close icon and attaches the caller's click listener in the same step, so the new icon and
 * its click handling appear together.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.ad.view;

import android.view.View;

import com.calrenex.lockpattern.password.fingerprintapplock.R;

class CloseClickTask implements Runnable {

    final NativeAdView adView;
    final View.OnClickListener listener;

     CloseClickTask(NativeAdView adView, View.OnClickListener listener) {
        this.adView = adView;
        this.listener = listener;
    }

    @Override
    public void run() {
        adView.closeView.setImageResource(R.drawable.ad_close);
        adView.closeView.setOnClickListener(listener);
    }
}
