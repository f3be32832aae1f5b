/*
 * Clears a pattern cell's animator reference once that cell's animation ends. A non-null animator
 * on the CellState then means the animation is still in progress.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class PatternAnimEndListener extends AnimatorListenerAdapter {
    final LockPatternView view;
    final LockPatternView.CellState state;

    PatternAnimEndListener(LockPatternView patternView, LockPatternView.CellState stateVar) {
        view = patternView;
        state = stateVar;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        state.animator = null;
    }
}
