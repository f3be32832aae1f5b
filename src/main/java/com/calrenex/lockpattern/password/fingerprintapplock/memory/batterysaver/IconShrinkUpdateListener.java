package com.calrenex.lockpattern.password.fingerprintapplock.memory.batterysaver;

import android.animation.ValueAnimator;

import androidx.constraintlayout.widget.ConstraintLayout;

// Shrinks and fades the app icons while rotating them around the circle.
class IconShrinkUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    private final KillAppsAnimationRunnable owner;

    IconShrinkUpdateListener(KillAppsAnimationRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        float value = valueAnimator.getAnimatedFraction();
        for (BatterySaverByKillAppsActivity.AnimatedIcon animatedIcon : owner.icons) {
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) animatedIcon.icon.getLayoutParams();
            // Radius, width, height and alpha all scale by (1 - fraction). At fraction 0.25, an
            // icon with radius 200 sits at radius 150, and at 1 every icon reaches zero size at the
            // centre.
            layoutParams.circleRadius = (int) (animatedIcon.radius * (1.0f - value));
            // Each icon turns from its own angle by up to twice distance as the fraction reaches
            // 1.
            layoutParams.circleAngle = animatedIcon.angle + (owner.distance * 2.0f * value);
            layoutParams.width = (int) (animatedIcon.width * (1.0f - value));
            layoutParams.height = (int) (animatedIcon.height * (1.0f - value));
            animatedIcon.icon.setLayoutParams(layoutParams);
            animatedIcon.icon.setAlpha(1.0f - value);
        }
    }
}
