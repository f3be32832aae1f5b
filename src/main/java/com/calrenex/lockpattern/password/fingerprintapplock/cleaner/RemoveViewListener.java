/*
 * Removes the owner's panel from its parent when the slide-out animation ends. The start and
 * repeat callbacks do nothing.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.cleaner;

import android.view.animation.Animation;

class RemoveViewListener implements Animation.AnimationListener {

    final CleanWindow owner;

    RemoveViewListener(CleanWindow owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        owner.parentLayout.removeView(owner.cleanLayout);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
