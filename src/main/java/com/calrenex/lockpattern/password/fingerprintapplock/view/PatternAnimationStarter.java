package com.calrenex.lockpattern.password.fingerprintapplock.view;

/**
 * Runnable that starts a dot animation. It passes activatedRadius, normalRadius, 192L, the view's
 * interpolator and this dot state.
 */
class PatternAnimationStarter implements Runnable {
    final LockPatternView view;
    final LockPatternView.CellState state;

    PatternAnimationStarter(LockPatternView patternView, LockPatternView.CellState stateVar) {
        view = patternView;
        state = stateVar;
    }

    @Override
    public void run() {
        LockPatternView.animateRadius(view, view.activatedRadius, view.normalRadius, 192L, view.interpolator, state, null);
    }

}
