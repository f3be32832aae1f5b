/*
 * Starts the cleaning activity's animation once its head view has been laid out, so view sizes are
 * known by then.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.message.clean;

import android.view.ViewTreeObserver;

class LayoutReadyListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final NotificationCleaningActivity activity;

    LayoutReadyListener(NotificationCleaningActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGlobalLayout() {
        // The listener removes itself first because global layout fires on every layout pass, and
        // the animation must start only once.
        this.activity.headView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        this.activity.startAnimation();
    }
}
