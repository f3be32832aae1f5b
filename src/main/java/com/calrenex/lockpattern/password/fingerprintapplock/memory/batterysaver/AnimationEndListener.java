/*
 * When the kill-apps animation ends, opens BatterySaverResultActivity with the size of the
 * activity's scanApps as ForceStopCount. It does this through the runnable, turns off the
 * transition animation and finishes the animating activity.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.memory.batterysaver;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;

class AnimationEndListener extends AnimatorListenerAdapter {
    final KillAppsAnimationRunnable runnable;

    AnimationEndListener(KillAppsAnimationRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onAnimationEnd(Animator animation) {


        Intent intent = new Intent(runnable.activity, BatterySaverResultActivity.class);
        intent.putExtra("ForceStopCount", runnable.activity.scanApps.size());
        runnable.activity.startActivity(intent);
        runnable.activity.overridePendingTransition(0, 0);


        runnable.activity.finish();

    }
}
