package com.calrenex.lockpattern.password.fingerprintapplock.view;

/**
 * Runnable that starts a dot animation. It passes lastDot, currentDot, 192L, the view's
 * interpolator and this dot state.
 */
class PatternAnimationStarter implements Runnable {
    final LockPatternView view;
    final LockPatternView.PatternDot2 state;

    PatternAnimationStarter(LockPatternView patternView, LockPatternView.PatternDot2 stateVar) {
        view = patternView;
        state = stateVar;
    }

    @Override
    public void run() {
        LockPatternView.access$6900(view, view.lastDot, view.currentDot, 192L, view.interpolator, state, null);
    }

}
