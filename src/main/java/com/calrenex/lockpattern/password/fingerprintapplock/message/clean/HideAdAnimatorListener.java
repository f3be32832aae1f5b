/*
 * When the result transition ends, posts HideAdRunnable 80 ms later on the activity's handler,
 * which the transition's listener reaches.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.message.clean;

import androidx.transition.Transition;
import androidx.transition.TransitionListenerAdapter;

class HideAdAnimatorListener extends TransitionListenerAdapter {
    final StartResultTransition owner;

    HideAdAnimatorListener(StartResultTransition owner) {
        this.owner = owner;
    }

    @Override
    public void onTransitionEnd(Transition transition) {
        owner.listener.activity.handler.postDelayed(new HideAdRunnable(this), 80);
    }
}
