/*
 * Drives the delays after the result screen's animation. When the animation ends, ad loading is
 * queued 350 ms later, and postResultStart queues the layout transition 500 ms later.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.message.clean;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class CleanAnimationEndListener extends AnimatorListenerAdapter {

    final NotificationCleanResultActivity activity;

    CleanAnimationEndListener(NotificationCleanResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        this.activity.handler.postDelayed(new AdLoadRunnable(this), 350L);
    }

    final void postResultStart() {
        this.activity.handler.postDelayed(new StartResultTransition(this), 500L);
    }
}
