/*
 * Runnable that sets the guide text to INVISIBLE rather than GONE, so the text keeps its space in
 * the layout and the views around it do not move.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.lockscreeen;

import android.view.View;

/**
 * Hides the guide text reached through the callback's owner.
 */
class HideGuideTextTask implements Runnable {

    final LockResultCallback owner;

    HideGuideTextTask(LockResultCallback callback) {
        owner = callback;
    }

    @Override
    public void run() {
        owner.owner.guideText.setVisibility(View.INVISIBLE);
    }
}
