/*
 * Reacts to ad events for a LockScreenPage: a failed ad hides its ad view but keeps its space, and
 * a click on the ad runs the controller's back handling.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.lockscreeen;

import android.view.View;

import com.calrenex.lockpattern.password.fingerprintapplock.ad.AbstractAdListener;

class AdEventListener extends AbstractAdListener {

    AdEventListener(LockScreenPage owner) {
        this.owner = owner;
    }

    final LockScreenPage owner;

    @Override
    public void onAdFailed() {
        if (owner.adView != null) {
            owner.adView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onAdClicked() {
        owner.controller.handleBack();
    }
}
