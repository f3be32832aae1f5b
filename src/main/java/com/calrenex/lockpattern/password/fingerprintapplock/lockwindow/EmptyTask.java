package com.calrenex.lockpattern.password.fingerprintapplock.lockwindow;

class EmptyTask implements Runnable {
    final FloatLockWindow2 window;

    EmptyTask(FloatLockWindow2 window) {
        this.window = window;
    }

    /**
     * Runs no code, so posting it changes nothing.
     */
    @Override
    public void run() {
    }
}
