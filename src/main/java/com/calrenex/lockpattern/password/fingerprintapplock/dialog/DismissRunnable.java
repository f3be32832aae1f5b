/*
 * Closes the given DelaySelectDialog when run, so DelaySelectDialog.onClick can post a delayed
 * dismissal through a Handler.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.dialog;

class DismissRunnable implements Runnable {
    final DelaySelectDialog dialog;

    DismissRunnable(DelaySelectDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        dialog.dismiss();
    }
}
