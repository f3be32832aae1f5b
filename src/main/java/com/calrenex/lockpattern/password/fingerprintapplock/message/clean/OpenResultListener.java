/*
 * When the cleaning animation finishes, opens the result screen and closes the cleaning activity.
 * It passes along the clean_count extra the cleaning activity received, or 0 if that extra is
 * absent.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.message.clean;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;

class OpenResultListener extends AnimatorListenerAdapter {

    final NotificationCleaningActivity activity;

    OpenResultListener(NotificationCleaningActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        Intent intent = new Intent(this.activity, NotificationCleanResultActivity.class);
        intent.putExtra("clean_count", this.activity.getIntent().getIntExtra("clean_count", 0));
        this.activity.startActivity(intent);
        // Result code 1000 is set before finish so that the caller receives it.
        this.activity.setResult(1000);
        this.activity.finish();
    }
}
