/*
 * Copies each animated value straight into a pattern cell's radius and redraws the view. The
 * animator's values are therefore radii in pixels, not fractions.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.view;

import android.animation.ValueAnimator;

class PatternRadiusUpdater implements ValueAnimator.AnimatorUpdateListener {
    final LockPatternView view;
    final LockPatternView.CellState state;

    PatternRadiusUpdater(LockPatternView patternView, LockPatternView.CellState stateVar) {
        view = patternView;
        state = stateVar;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        state.radius = (Float) valueAnimator.getAnimatedValue();
        view.invalidate();
    }
}
