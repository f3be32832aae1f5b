/*
 * Runnable that showContent posts with a 120 ms delay; showLockView and hideLockView remove it
 * from the handler if it has not run yet.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.lockwindow;

class ShowPushTask implements Runnable {
    final AppLockWindow window;

    ShowPushTask(AppLockWindow window) {
        this.window = window;
    }

    /**
     * Shows the cached push over the lock view.
     */
    @Override
    public void run() {
        window.showPushWindow();
    }
}
