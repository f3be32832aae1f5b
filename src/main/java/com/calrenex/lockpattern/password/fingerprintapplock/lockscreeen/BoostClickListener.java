/*
 * Click listener tied to one LockScreenPage that starts the page's progress animation on a tap,
 * gated by the application-wide isBoostExpired check, so taps while that check returns false do
 * nothing.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.lockscreeen;

import android.view.View;

import com.calrenex.lockpattern.password.fingerprintapplock.LockApplication;

class BoostClickListener implements View.OnClickListener {

    BoostClickListener(LockScreenPage owner) {
        this.owner = owner;
    }

    final LockScreenPage owner;

    @Override
    public void onClick(View v) {
        // Starts the progress animation only when isBoostExpired returns true; otherwise taps are
        // ignored.
        if (LockApplication.isBoostExpired()) {
            owner.animateProgress();
        }
    }
}
