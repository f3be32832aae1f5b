/*
 * Listener on the guide animation set that fades guideImage1 from transparent to opaque once the
 * whole set ends, over 450 ms after a 100 ms delay, so the image appears only after the other
 * guide images have moved.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.message.clean;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.View;

class AlphaFadeInListener extends AnimatorListenerAdapter {
    final GuideAnimationRunnable owner;

    AlphaFadeInListener(GuideAnimationRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(owner.owner.activity.guideImage1, View.ALPHA, 0, 1f);
        fadeIn.setDuration(450);
        fadeIn.setStartDelay(100);
        fadeIn.start();
    }
}
