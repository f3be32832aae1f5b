/*
 * Runnable that builds a new lock screen window from the service's application context and shows
 * it, but only when the service has no window or its window is destroyed. A live window is left
 * untouched.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.lockscreeen;

class ServiceRecreateTask implements Runnable {

    final LockScreenService owner;

    ServiceRecreateTask(LockScreenService service) {
        owner = service;
    }

    @Override
    public void run() {
        if (owner.manager == null || owner.manager.isDestroyed()) {
            owner.manager = new LockScreenWindow(owner.getApplicationContext());
            owner.manager.showLockScreen();
        }
    }
}
