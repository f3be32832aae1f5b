/*
 * Animator listener that holds a DiscountWindow reference; its end callback is empty, so the end
 * of the discount pop-in animation triggers nothing.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.billing.popup;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class DiscountAnimatorListener extends AnimatorListenerAdapter {
    final DiscountWindow window;

    DiscountAnimatorListener(DiscountWindow window) {
        this.window = window;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
    }
}
