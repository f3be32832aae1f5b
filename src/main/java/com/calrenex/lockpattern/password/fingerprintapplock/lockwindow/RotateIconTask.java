/*
 * Runnable that wiggles the window's ad view on every fourth run and advances the shared adCount
 * each time.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.lockwindow;

import android.animation.ObjectAnimator;

class RotateIconTask implements Runnable {
    final AdFailedCallback callback;

    RotateIconTask(AdFailedCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        // adCount values 0, 4 and 8 trigger the 400 ms swing between 10 and -10 degrees. A null
        // adView skips only the animation; the count still advances.
        if ((callback.window.adCount % 4 == 0) && (callback.window.adView != null)) {
            ObjectAnimator rotateAnimator = ObjectAnimator.ofFloat(callback.window.adView, "rotation",
                    10, 0, -10, 0, 10, 0, -10, 0, 10, 0, -10, 0);
            rotateAnimator.setDuration(400);
            rotateAnimator.start();
        }
        callback.window.adCount++;
    }
}
