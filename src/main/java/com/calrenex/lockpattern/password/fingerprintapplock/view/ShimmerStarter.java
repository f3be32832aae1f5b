/*
 * Builds and starts the shimmer ObjectAnimator for a ShimmerAnimator. It switches the view into
 * shimmering mode and picks sweep ends from the view's current width and the direction setting. It
 * then applies the owner's repeat count, duration and start delay, attaches the end listener plus
 * any user listener, and stores the animator on the owner.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.view;

import android.animation.ObjectAnimator;

class ShimmerStarter implements Runnable {
    final ShimmerAnimator animator;
    final ShimmerTextView view;

    ShimmerStarter(ShimmerAnimator shimmerAnimator, ShimmerTextView shimmerTextView) {
        this.animator = shimmerAnimator;
        this.view = shimmerTextView;
    }

    @Override
    public void run() {
        float endX = 0.0f;
        view.setShimmering(true);
        float width = view.getWidth();
        float startX;
        // For a 300 px wide view, direction 1 sweeps from 300 to 0 and any other direction from 0
        // to 300. With a width of 0, both ends are 0 and the sweep does not move.
        if (animator.direction == 1) {
            startX = view.getWidth();
        } else {
            startX = 0.0f;
            endX = width;
        }

        // ObjectAnimator sets the value through a setGradientX(float) method on the view.
        animator.animator = ObjectAnimator.ofFloat(view, "gradientX", startX, endX);
        animator.animator.setRepeatCount(animator.repeatCount);
        animator.animator.setDuration(animator.duration);
        animator.animator.setStartDelay(animator.startDelay);
        // The end listener is added before the user's listener, so its cleanup runs first on each
        // end.
        animator.animator.addListener(new ShimmerEndListener(this));
        if (animator.listener != null) {
            animator.animator.addListener(animator.listener);
        }

        animator.animator.start();
    }
}
