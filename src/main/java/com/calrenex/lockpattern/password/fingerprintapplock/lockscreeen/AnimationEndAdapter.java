/*
 * Holds its owning page and overrides only the animation-end callback, which does nothing, so
 * attaching it changes no state.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.lockscreeen;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class AnimationEndAdapter extends AnimatorListenerAdapter {

    AnimationEndAdapter(LockScreenPage owner) {
        this.owner = owner;
    }

    final LockScreenPage owner;

    @Override
    public void onAnimationEnd(Animator animation) {
        
    }
}
