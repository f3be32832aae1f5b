/*
 * Sequences the result screen after its animation. 350 ms after the animation ends, the ad step
 * runs, and once the ad cache reports completion, postShowResult waits another 500 ms before the
 * layout transition.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.memory.batterysaver;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class ResultAnimatorListener extends AnimatorListenerAdapter {

    final BatterySaverResultActivity activity;

    ResultAnimatorListener(BatterySaverResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        activity.handler.postDelayed(new AdLoadRunnable(this), 350L);
    }

    void postShowResult() {
        // The runnable reads the activity through this listener's activity field.
        activity.handler.postDelayed(new ResultTransitionRunnable(this), 500L);
    }
}
