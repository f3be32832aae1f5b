/*
 * Makes the activity's ad view invisible, but only when the activity has marked its ad closed and
 * the view exists; otherwise it leaves the view as it is.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.message.clean;

import android.view.View;

class HideAdRunnable implements Runnable {
    final HideAdAnimatorListener owner;

    HideAdRunnable(HideAdAnimatorListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.owner.listener.activity.adClosed && owner.owner.listener.activity.adView != null) {
            // INVISIBLE, not GONE, keeps the ad's space in the layout, so the surrounding views do
            // not shift.
            owner.owner.listener.activity.adView.setVisibility(View.INVISIBLE);

        }
    }
}
