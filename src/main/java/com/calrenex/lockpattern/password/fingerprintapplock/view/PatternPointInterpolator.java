/*
 * Moves a pattern cell along a straight line as a ValueAnimator runs. The cell's x and y are
 * blended between the stored start and end points by the animated fraction, and the view is
 * redrawn each frame.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.view;

import android.animation.ValueAnimator;

class PatternPointInterpolator implements ValueAnimator.AnimatorUpdateListener {
    final LockPatternView view;
    final LockPatternView.CellState state;
    final float startX;
    final float endX;
    final float startY;
    final float endY;

    PatternPointInterpolator(LockPatternView patternView, LockPatternView.CellState stateVar, float fromX, float toX, float fromY, float toY) {
        view = patternView;
        state = stateVar;
        startX = fromX;
        endX = toX;
        startY = fromY;
        endY = toY;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        float fraction = (Float) valueAnimator.getAnimatedValue();
        // At fraction 0.25 with startX 0 and endX 100, x becomes 0.75 * 0 + 100 * 0.25 = 25.
        state.x = (1.0F - fraction) * startX + endX * fraction;
        state.y = (1.0F - fraction) * startY + endY * fraction;
        view.invalidate();
    }
}
