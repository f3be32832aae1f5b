package com.calrenex.lockpattern.password.fingerprintapplock.memory.batterysaver;

import android.view.View;

import com.calrenex.lockpattern.password.fingerprintapplock.ad.AbstractAdListener;

// Hides the ad view of the result screen when no ad can be shown.
class ResultAdCloseCallback extends AbstractAdListener {

    private final BatterySaverResultActivity activity;

    ResultAdCloseCallback(BatterySaverResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdFailed() {
        // The ad view may be absent, so it is hidden only when present. INVISIBLE keeps its space
        // in the layout.
        if (activity.adView != null) {
            activity.adView.setVisibility(View.INVISIBLE);
        }
    }
}
