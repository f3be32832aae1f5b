package com.calrenex.lockpattern.password.fingerprintapplock.lockwindow;

class EmptyTask implements Runnable {
    final AppLockWindow window;

    EmptyTask(AppLockWindow window) {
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
