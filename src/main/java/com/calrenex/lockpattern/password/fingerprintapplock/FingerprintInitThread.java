/*
 * A background thread that fetches the FingerprintHelper singleton for the application context and
 * calls init on it. It is started from AppStartRunnable, which supplies the application.
 */
package com.calrenex.lockpattern.password.fingerprintapplock;

import com.calrenex.lockpattern.password.fingerprintapplock.fingerprint.FingerprintHelper;

class FingerprintInitThread extends Thread {
    final AppStartRunnable runnable;


    FingerprintInitThread(AppStartRunnable appStartRunnable) {
        this.runnable = appStartRunnable;
    }

    public void run() {
        FingerprintHelper.getInstance(this.runnable.application.getApplicationContext()).init();
    }
}
