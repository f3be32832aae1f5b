/*
 * Wraps a Runnable as an AnimationSetupCallback; the view passed in is ignored, and the action
 * runs on whatever thread makes the call.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.view;

import android.view.View;

/**
 * Runs the stored action as soon as the target reports that its animation setup is needed.
 */
class RunOnSetupCallback implements ShimmerViewHelper.AnimationSetupCallback {
    final ShimmerAnimator owner;
    final Runnable action;

    RunOnSetupCallback(ShimmerAnimator shimmerAnimator, Runnable runnable) {
        this.owner = shimmerAnimator;
        this.action = runnable;
    }

    @Override
    public void onAnimationSetupNeeded(View target) {
        action.run();
    }
}
