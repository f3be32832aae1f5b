/*
 * A timer task that reads the current foreground package from the service's activity monitor and
 * hands it to onPackageChanged, unless isOwnActivity accepts it. Each run is one poll; the
 * schedule is set by whoever starts the timer.
 */
package com.calrenex.lockpattern.password.fingerprintapplock;

import java.util.TimerTask;

class LockCheckTimerTask extends TimerTask {
    final LockService service;

    LockCheckTimerTask(LockService service) {
        this.service = service;
    }

    public void run() {
        String packageName = this.service.activityMonitor.getForegroundPackage();
        if (!this.service.isOwnActivity(packageName)) {
            this.service.onPackageChanged(packageName);
        }
    }
}
