/*
 * A task that calls MainActivity.checkForUpdates when run, so the check can be posted to a handler
 * or delayed.
 */
package com.calrenex.lockpattern.password.fingerprintapplock;

class MainActivityRefreshRunnable implements Runnable {
    final MainActivity activity;

    MainActivityRefreshRunnable(MainActivity activity) {
        this.activity = activity;
    }

    public void run() {
        this.activity.checkForUpdates();
    }
}
