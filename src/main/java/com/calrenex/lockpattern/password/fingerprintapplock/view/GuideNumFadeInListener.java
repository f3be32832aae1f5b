/*
 * Drives a GuideNumView fade-in. When the animation starts it paints in the inactive color, and
 * when it ends it paints in the active color. Both callbacks clear the animating flag and redraw.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class GuideNumFadeInListener extends AnimatorListenerAdapter {
    final GuideNumView view;

    GuideNumFadeInListener(GuideNumView guideNumView) {
        this.view = guideNumView;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        this.view.animating = false;
        this.view.paint.setColor(this.view.activeColor);
        this.view.invalidate();
    }

    @Override
    public void onAnimationStart(Animator animator) {
        // The animating flag stays false until the update listener sets it on the first frame.
        this.view.animating = false;
        this.view.paint.setColor(this.view.inactiveColor);
        this.view.invalidate();
    }
}
