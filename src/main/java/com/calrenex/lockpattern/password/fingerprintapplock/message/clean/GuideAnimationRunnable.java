/*
 * Plays the guide screen's entry animation. guideImage5, guideImage4 and guideImage3 each shrink
 * horizontally and slide vertically by the offset computeTranslationY returns for them, starting
 * 0, 150 and 300 ms apart. All three sets run inside one parent set with a fixed duration and an
 * ease-in-out interpolator. When the parent set ends, AlphaFadeInListener fades in guideImage1.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.message.clean;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

class GuideAnimationRunnable implements Runnable {
    final GuideLayoutListener owner;

    GuideAnimationRunnable(GuideLayoutListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Higher-numbered images shrink more: image5 to 70%, image4 to 80% and image3 to 90% of
        // its width.
        ObjectAnimator scale5 = ObjectAnimator.ofFloat(owner.activity.guideImage5, View.SCALE_X, 1, 0.7f);
        ObjectAnimator move5 = ObjectAnimator.ofFloat(owner.activity.guideImage5, View.TRANSLATION_Y, 0, owner.activity.computeTranslationY(owner.activity.guideImage5));
        AnimatorSet set5 = new AnimatorSet();
        set5.playTogether(scale5, move5);

        ObjectAnimator scale4 = ObjectAnimator.ofFloat(owner.activity.guideImage4, View.SCALE_X, 1f, 0.8f);
        ObjectAnimator move4 = ObjectAnimator.ofFloat(owner.activity.guideImage4, View.TRANSLATION_Y, 0, owner.activity.computeTranslationY(owner.activity.guideImage4));
        AnimatorSet set4 = new AnimatorSet();
        set4.playTogether(scale4, move4);
        set4.setStartDelay(150);

        ObjectAnimator scale3 = ObjectAnimator.ofFloat(owner.activity.guideImage3, View.SCALE_X, 1f, 0.9f);
        ObjectAnimator move3 = ObjectAnimator.ofFloat(owner.activity.guideImage3, View.TRANSLATION_Y, 0, owner.activity.computeTranslationY(owner.activity.guideImage3));
        AnimatorSet set3 = new AnimatorSet();
        set3.playTogether(scale3, move3);
        set3.setStartDelay(300);

        AnimatorSet as = new AnimatorSet();
        as.playTogether(set5, set3, set4);
        as.addListener(new AlphaFadeInListener(this));

        // A duration set on the parent AnimatorSet applies to every child animation, so each scale
        // and move lasts 1000 ms. The child sets keep their own start delays, so image3 finishes
        // last, at 1300 ms.
        as.setDuration(1000);
        as.setInterpolator(new AccelerateDecelerateInterpolator());
        as.start();
    }
}
