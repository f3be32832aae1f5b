/*
 * Adapts a Runnable to an animator listener: the Runnable runs once each time the attached
 * animation ends.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class RunOnEndListener extends AnimatorListenerAdapter {
    final LockPatternView view;
    final Runnable endAction;

    RunOnEndListener(LockPatternView patternView, Runnable runnable) {
        view = patternView;
        endAction = runnable;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        endAction.run();
    }
}
