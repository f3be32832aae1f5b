/*
 * Clears the owner's PIN view when run, giving LockListener its delayed reset after a PIN check.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.lockwindow;

class ResetTask implements Runnable {
    final LockListener owner;

    ResetTask(LockListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.pinView.clearPin();
    }
}
