/*
 * Hides the native ad view when its ad fails to load; INVISIBLE keeps its layout space, so the
 * all-clear view does not shift.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.issues.ui;

import android.view.View;

import com.calrenex.lockpattern.password.fingerprintapplock.ad.AbstractAdListener;

class HideAdListener extends AbstractAdListener {
    final IssuesActivity activity;

    HideAdListener(IssuesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdFailed() {
        activity.nativeAdView.setVisibility(View.INVISIBLE);
    }
}
