/*
 * Waits for the guide screen's layout pass, then removes itself and posts GuideAnimationRunnable
 * 150 ms later on the activity's handler.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.message.clean;

import android.view.ViewTreeObserver;

class GuideLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final NotificationCleanGuideActivity activity;

    GuideLayoutListener(NotificationCleanGuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGlobalLayout() {
        // Removing itself first means later layout passes do not post the animation again.
        activity.guideImage1.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        activity.handler.postDelayed(new GuideAnimationRunnable(this), 150L);
    }
}
