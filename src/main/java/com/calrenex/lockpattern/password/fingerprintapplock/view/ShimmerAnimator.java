/*
 * Runs a shimmer sweep on a ShimmerTextView by animating its gradientX property. start does
 * nothing while a sweep is running. It runs a ShimmerStarter at once if the view is set up, or
 * registers it to run after setup otherwise. ShimmerStarter stores the new ObjectAnimator in
 * animator, and ShimmerEndListener nulls it when the sweep ends, which is what lets start run
 * again.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;

public class ShimmerAnimator {
    Animator.AnimatorListener listener;
    ObjectAnimator animator;
    /**
     * By default the sweep repeats until cancel().
     */
    int repeatCount = ValueAnimator.INFINITE;
    long duration = 1000;
    long startDelay = 0;
    /**
     * 1 sweeps right to left; any other value sweeps left to right.
     */
    int direction = 0;

    public boolean isAnimating() {
        return this.animator != null && this.animator.isRunning();
    }

    public ShimmerAnimator setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    public void start(ShimmerTextView target) {
        // Guards against starting a second ObjectAnimator on the same view while one is running.
        if (!isAnimating()) {
            Runnable startTrigger = new ShimmerStarter(this, target);
            // Defer the start until the view has been set up
            if (!target.isSetUp()) {
                target.setAnimationSetupCallback(new RunOnSetupCallback(this, startTrigger));
            } else {
                startTrigger.run();
            }
        }
    }

    public void cancel() {
        if (this.animator != null) {
            // An ObjectAnimator calls onAnimationEnd after a cancel, so ShimmerEndListener still
            // resets the view and clears animator.
            this.animator.cancel();
        }
    }
}
