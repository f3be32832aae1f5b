/*
 * Runnable that calls onResume on the service's lock screen window only if one exists and is not
 * destroyed. Otherwise it does nothing.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.lockscreeen;

class ServiceRefreshTask implements Runnable {

    final LockScreenService owner;

    ServiceRefreshTask(LockScreenService service) {
        owner = service;
    }

    @Override
    public void run() {
        if (owner.manager != null) {
            if (!owner.manager.isDestroyed()) {
                owner.manager.onResume();
            }
        }
    }
}
