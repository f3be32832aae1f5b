/*
 * Closes MemoryCleanActivity. Passing 0 to overridePendingTransition right after finish turns off
 * the exit animation.
 */
package com.calrenex.lockpattern.password.fingerprintapplock;

class MemoryCleanFinishRunnable implements Runnable {
    final MemoryCleanActivity activity;

    MemoryCleanFinishRunnable(MemoryCleanActivity activity) {
        this.activity = activity;
    }

    public void run() {
        this.activity.finish();
        this.activity.overridePendingTransition(0, 0);
    }
}
