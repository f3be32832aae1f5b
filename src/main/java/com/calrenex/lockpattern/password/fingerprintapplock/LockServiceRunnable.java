/*
 * A task that calls the service's startAlarm when run, so the call can be posted or delayed.
 */
package com.calrenex.lockpattern.password.fingerprintapplock;

class LockServiceRunnable implements Runnable {
    final LockService service;

    LockServiceRunnable(LockService lockService) {
        this.service = lockService;
    }

    public void run() {
        this.service.startAlarm();
    }
}
