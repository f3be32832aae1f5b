/*
 * Dismisses its RewardedResultWindow when an animation ends, so the panel is removed only after
 * the shrink-and-fly-out animation finishes.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.billing.popup;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class ResultAnimatorListener extends AnimatorListenerAdapter {
    final RewardedResultWindow owner;

    ResultAnimatorListener(RewardedResultWindow owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        owner.dismiss();
    }
}
