/*
 * Mirror of the fade-in listener. It paints a GuideNumView in the active color when a fade-out
 * starts and in the inactive color when it ends, clearing animating and redrawing each time.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class GuideNumFadeOutListener extends AnimatorListenerAdapter {
    final GuideNumView view;

    GuideNumFadeOutListener(GuideNumView guideNumView) {
        this.view = guideNumView;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        this.view.animating = false;
        this.view.paint.setColor(this.view.inactiveColor);
        this.view.invalidate();
    }

    @Override
    public void onAnimationStart(Animator animator) {
        this.view.animating = false;
        this.view.paint.setColor(this.view.activeColor);
        this.view.invalidate();
    }
}
