/*
 * A task that calls MainActivity.startScan when run, so the scan can be posted or delayed.
 */
package com.calrenex.lockpattern.password.fingerprintapplock;

class MainActivityRunnable implements Runnable {
    final MainActivity activity;

    MainActivityRunnable(MainActivity activity) {
        this.activity = activity;
    }

    public void run() {
        this.activity.startScan();
    }
}
