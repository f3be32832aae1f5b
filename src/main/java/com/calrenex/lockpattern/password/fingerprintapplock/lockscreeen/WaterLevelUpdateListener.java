/*
 * Drives the page's RAM gauge on each animation frame: it turns the animated fraction into a
 * percentage for the text and, when a wave view exists, a water level and rotation.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.lockscreeen;

import android.animation.ValueAnimator;

class WaterLevelUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    WaterLevelUpdateListener(LockScreenPage owner, int totalRam, int availableRam, int appsMem, float ratio) {
        this.owner = owner;
        this.totalRam = totalRam;
        this.availableRam = availableRam;
        this.appsMem = appsMem;
        this.ratio = ratio;
    }

    final LockScreenPage owner;
    final int totalRam;
    final int availableRam;
    final int appsMem;
    final float ratio;

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float fraction = animation.getAnimatedFraction();
        // The used part counts down as the animation runs: totalRam 100, availableRam 20, appsMem
        // 30 gives 80 at start, 50 at end. totalRam must not be zero.
        int level = totalRam - (int) (fraction * appsMem + availableRam);
        // Integer percent from level: 80 of 100 shows 80; multiplying before dividing keeps
        // precision and then truncates.
        owner.percentText.setText((level * 100 / totalRam) + "");
        if (owner.waveView != null) {
            // Starts at the used share, (100 - 20) / 100 = 0.8, and drops by ratio times fraction,
            // so ratio 0.3 ends at 0.5.
            float waterLevelRatio = (float) (totalRam - availableRam) / totalRam - ratio * fraction;
            owner.waveView.setWaterLevelRatio(waterLevelRatio);
            // One full turn over the whole animation.
            owner.waveView.setOuterRotate(fraction * 360);
        }
    }
}
