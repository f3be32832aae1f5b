/*
 * Feeds each frame of a GuideNumView animation into the view. It marks the view as animating,
 * copies the animated value into fraction and redraws.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.view;

import android.animation.ValueAnimator;

class GuideNumUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final GuideNumView view;

    GuideNumUpdateListener(GuideNumView guideNumView) {
        this.view = guideNumView;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        this.view.animating = true;
        // The animator must produce Float values; any other type makes this cast throw.
        this.view.fraction = (Float) valueAnimator.getAnimatedValue();
        this.view.invalidate();
    }
}
