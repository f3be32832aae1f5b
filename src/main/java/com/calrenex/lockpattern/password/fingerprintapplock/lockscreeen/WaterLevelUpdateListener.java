package com.calrenex.lockpattern.password.fingerprintapplock.lockscreeen;

import android.animation.ValueAnimator;

/**
 * Drives the percent text and wave together as one animation plays from fraction 0 to 1.
 */
class WaterLevelUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    WaterLevelUpdateListener(LockScreenPage owner, int totalSteps, int offset, int range, float ratio) {
        this.owner = owner;
        this.totalSteps = totalSteps;
        this.offset = offset;
        this.range = range;
        this.ratio = ratio;
    }

    final LockScreenPage owner;
    final int totalSteps;
    final int offset;
    final int range;
    final float ratio;

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float fraction = animation.getAnimatedFraction();
        // Level counts down as the animation runs: totalSteps 100, offset 20, range 30 gives 80 at
        // start, 50 at end. totalSteps must not be zero.
        int level = totalSteps - (int) (fraction * range + offset);
        owner.percentText.setText((level * 100 / totalSteps) + "");
        if (owner.waveView != null) {
            float waterLevelRatio = (float) (totalSteps - offset) / totalSteps - ratio * fraction;
            owner.waveView.setWaterLevelRatio(waterLevelRatio);
            owner.waveView.setOuterRotate(fraction * 360);
        }
    }
}
