/*
 * Handles the result of an unlock attempt on the lock window. On success it tells the window's
 * listener to go back and, when intruders are pending, opens the intruder alert screen. On failure
 * it reports the wrong password, shakes whichever app icon is showing, shows forgetPswView when
 * AppPrefs.getLuckyNum is non-empty, and counts attempts toward adding the hidden intruder camera.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.lockwindow;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.calrenex.lockpattern.password.fingerprintapplock.intruder.IntruderAlertActivity;
import com.calrenex.lockpattern.password.fingerprintapplock.intruder.camera.IntruderCameraView;
import com.calrenex.lockpattern.password.fingerprintapplock.intruder.data.IntruderProvider;
import com.calrenex.lockpattern.password.fingerprintapplock.util.AppPrefs;

class IntruderCheckCallback implements LockListener.ResultListener {
    final AppLockWindow window;

    IntruderCheckCallback(AppLockWindow window) {
        this.window = window;
    }

    @Override
    public void onResult(boolean success) {
        if (success) {
            if (window.listener != null) {
                window.listener.onBack();
            }

            if (IntruderProvider.pendingIntruderCount > 0) {
                try {
                    // The count is set to -1 before the activity starts, so a failed start still
                    // clears it. A later success will not open the alert again unless something
                    // raises the count above zero. NEW_TASK lets a non-Activity context start the
                    // activity.
                    IntruderProvider.pendingIntruderCount = -1;
                    Intent intent = new Intent(window.context, IntruderAlertActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    window.context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            if (window.listener != null) {
                window.listener.onWrongPassword();
            }

            // Only the visible icon is shaken: the big one when it is shown, otherwise the small
            // one.
            if (window.appIconBigView.getVisibility() == View.VISIBLE) {
                // Example: a 90 px wide icon moves 30, 0, -30, 0. At 150 ms per run, repeatCount 2
                // gives three runs and 450 ms in all. A width of 0, as before layout, gives no
                // movement.
                int shakeDistance = window.appIconBigView.getWidth() / 3;
                ObjectAnimator shakeAnimator = ObjectAnimator.ofFloat(window.appIconBigView, "TranslationX",
                        shakeDistance, 0, -shakeDistance, 0);
                shakeAnimator.setDuration(150);
                shakeAnimator.setRepeatCount(2);
                shakeAnimator.start();
            } else {
                int shakeDistance = window.appIconView.getWidth() / 3;
                ObjectAnimator shakeAnimator = ObjectAnimator.ofFloat(window.appIconView, "TranslationX",
                        shakeDistance, 0, -shakeDistance, 0);
                shakeAnimator.setDuration(150);
                shakeAnimator.setRepeatCount(2);
                shakeAnimator.start();
            }

            // TextUtils.isEmpty treats null as empty, so nothing is shown when no value is stored.
            // The window itself receives the click.
            if (!TextUtils.isEmpty(AppPrefs.getLuckyNum(window.context))) {
                window.forgetPswView.setVisibility(View.VISIBLE);
                window.forgetPswView.setOnClickListener(window);
            }

            if (window.intruderEnabled) {
                // Each failure increments failedAttempts. The camera view is added only on the
                // failure where the count equals intruderAttempts, and only when adEnabled is set. Its
                // 1x1 size keeps it out of sight.
                window.failedAttempts++;
                // Example with intruderAttempts 3: failures 1 and 2 add nothing, failure 3 adds
                // the view, and later failures skip it because the count has moved past 3.
                if (window.failedAttempts == window.intruderAttempts && window.adEnabled) {
                    window.intruderView = new IntruderCameraView(window.context, window.lockedPackage);
                    window.backKeyLayout.addView(window.intruderView, new ViewGroup.LayoutParams(1, 1));
                }
            }
        }
    }
}
