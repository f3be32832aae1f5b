/*
 * Starts the kill-apps animation: it shows and plays the activity's animation view with an end
 * listener attached. It also runs a 4-second decelerating animator whose update listener shrinks,
 * fades and rotates every icon in the shared list. distance controls how far the icons rotate.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.memory.batterysaver;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import java.util.List;

class KillAppsAnimationRunnable implements Runnable {

    final BatterySaverByKillAppsActivity activity;
    final List<BatterySaverByKillAppsActivity.AnimatedIcon> icons;
    final float distance;

    KillAppsAnimationRunnable(BatterySaverByKillAppsActivity activity, List<BatterySaverByKillAppsActivity.AnimatedIcon> icons, float distance) {
        this.activity = activity;
        this.icons = icons;
        this.distance = distance;
    }

    @Override
    public void run() {
        activity.animationView.setVisibility(View.VISIBLE);
        activity.animationView.addAnimatorListener(new AnimationEndListener(this));
        activity.animationView.playAnimation();
        // The animated int range is never read; the listener uses only the animated fraction from
        // 0 to 1.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(1, 100);
        valueAnimator.setDuration(4000L);
        valueAnimator.setInterpolator(new DecelerateInterpolator());
        valueAnimator.addUpdateListener(new IconShrinkUpdateListener(this));
        valueAnimator.start();
    }
}
