/*
 * Cleans up after a shimmer sweep ends, including after a cancel. It turns shimmering off,
 * schedules a redraw and clears the owner's animator so isAnimating returns false and a later
 * start can begin a new sweep. The other three callbacks do nothing.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.view;

import android.animation.Animator;
import android.os.Build;

class ShimmerEndListener implements Animator.AnimatorListener {
    final ShimmerStarter starter;

    ShimmerEndListener(ShimmerStarter shimmerStarter) {
        this.starter = shimmerStarter;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        this.starter.view.setShimmering(false);
        // postInvalidateOnAnimation exists only from API 16, so older versions fall back to a
        // plain postInvalidate.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            starter.view.postInvalidate();
        } else {
            starter.view.postInvalidateOnAnimation();
        }
        starter.animator.animator = null;
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }
}
