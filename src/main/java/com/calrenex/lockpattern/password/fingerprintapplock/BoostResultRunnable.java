/*
 * Switches the boost screen to its finished state: it hides the clean button and progress bar,
 * shows the boosted container, and stamps LockApplication.lastBoostTime with the current time. It
 * touches views, so it must run on the main thread.
 */
package com.calrenex.lockpattern.password.fingerprintapplock;

import android.view.View;

class BoostResultRunnable implements Runnable {
    final WaterLevelAnimatorListener listener;

    BoostResultRunnable(WaterLevelAnimatorListener waterLevelAnimatorListener) {
        this.listener = waterLevelAnimatorListener;
    }

    public void run() {
        this.listener.activity.cleanButton.setText(R.string.boosted);
        this.listener.activity.cleanButton.setVisibility(View.INVISIBLE);
        this.listener.activity.boostedContainer.setVisibility(View.VISIBLE);
        this.listener.activity.progressBar.setVisibility(View.INVISIBLE);
        LockApplication.lastBoostTime = System.currentTimeMillis();
    }
}
