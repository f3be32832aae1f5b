package com.calrenex.lockpattern.password.fingerprintapplock.message.clean;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

/**
 * Shrinks guideImage5, 4 and 3 horizontally and moves each one by its computed offset. The starts
 * are staggered by 0, 150 and 300 ms.
 */
class GuideAnimationRunnable implements Runnable {
    final GuideLayoutListener owner;

    GuideAnimationRunnable(GuideLayoutListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Each image gets its own horizontal scale target: 0.7, 0.8 and 0.9.
        ObjectAnimator o_body_First = ObjectAnimator.ofFloat(owner.activity.guideImage5, View.SCALE_X, 1, 0.7f);
        ObjectAnimator o_pos_First = ObjectAnimator.ofFloat(owner.activity.guideImage5, View.TRANSLATION_Y, 0, owner.activity.computeTranslationY(owner.activity.guideImage5));
        AnimatorSet as_first = new AnimatorSet();
        as_first.playTogether(o_body_First, o_pos_First);

        ObjectAnimator o_body_Fourth = ObjectAnimator.ofFloat(owner.activity.guideImage4, View.SCALE_X, 1f, 0.8f);
        ObjectAnimator o_pos_Fourth = ObjectAnimator.ofFloat(owner.activity.guideImage4, View.TRANSLATION_Y, 0, owner.activity.computeTranslationY(owner.activity.guideImage4));
        AnimatorSet as_fourth = new AnimatorSet();
        as_fourth.playTogether(o_body_Fourth, o_pos_Fourth);
        as_fourth.setStartDelay(150);

        ObjectAnimator o_body_Fifth = ObjectAnimator.ofFloat(owner.activity.guideImage3, View.SCALE_X, 1f, 0.9f);
        ObjectAnimator o_pos_Fifth = ObjectAnimator.ofFloat(owner.activity.guideImage3, View.TRANSLATION_Y, 0, owner.activity.computeTranslationY(owner.activity.guideImage3));
        AnimatorSet as_fifth = new AnimatorSet();
        as_fifth.playTogether(o_body_Fifth, o_pos_Fifth);
        as_fifth.setStartDelay(300);

        AnimatorSet as = new AnimatorSet();
        as.playTogether(as_first, as_fifth, as_fourth);
        // The fade-in starts when the last child finishes, at 300 + 1000 = 1300 ms.
        as.addListener(new AlphaFadeInListener(this));

        // Duration and interpolator set on the outer set apply to every child, so each child runs
        // 1000 ms. The stagger comes only from the start delays.
        as.setDuration(1000);
        as.setInterpolator(new AccelerateDecelerateInterpolator());
        as.start();
    }
}
