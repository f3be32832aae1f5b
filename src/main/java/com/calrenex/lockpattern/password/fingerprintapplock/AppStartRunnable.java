/*
 * When run as a task, starts a new FingerprintInitThread so fingerprint set-up happens off the
 * calling thread, passing itself so the thread can reach the application.
 */
package com.calrenex.lockpattern.password.fingerprintapplock;

class AppStartRunnable implements Runnable {
    final LockApplication application;

    AppStartRunnable(LockApplication application) {
        this.application = application;
    }

    public void run() {
        new FingerprintInitThread(this).start();
    }
}
