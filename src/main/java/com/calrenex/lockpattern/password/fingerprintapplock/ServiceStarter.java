/*
 * Runnable that starts LockService for the application: as a foreground service from Android O on,
 * and as a plain service before that.
 */
package com.calrenex.lockpattern.password.fingerprintapplock;

import android.content.Intent;
import android.os.Build;

import com.calrenex.lockpattern.password.fingerprintapplock.util.AppUtils;

class ServiceStarter implements Runnable {
    final LockApplication application;

    ServiceStarter(LockApplication application) {
        this.application = application;
    }

    @Override
    public void run() {
        // From O on an app in the background cannot freely call startService, so
        // startForegroundService is used; only the older path catches exceptions.
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            AppUtils.logEvent("startForegroundLockService--app");
            application.startForegroundService(new Intent(application.getApplicationContext(), LockService.class));
        } else {
            try {
                application.startService(new Intent(application.getApplicationContext(), LockService.class));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
