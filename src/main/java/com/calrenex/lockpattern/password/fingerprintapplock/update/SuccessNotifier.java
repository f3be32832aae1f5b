package com.calrenex.lockpattern.password.fingerprintapplock.update;

import O0000O0o.O0000Oo0;

/**
 * Checked again at run time because cancel() may clear the listener after posting; resetting
 * running allows another start().
 */
final class SuccessNotifier implements Runnable {
    final UpdateCallback owner;
    final O0000Oo0       callback;
    final UpdateModel    model;

    SuccessNotifier(UpdateCallback owner, O0000Oo0 callback, UpdateModel model) {
        this.owner = owner;
        this.callback = callback;
        this.model = model;
    }

    @Override
    public void run() {
        if (null != owner.checker.listener) {
            owner.checker.listener.onSuccess(callback, model);
            UpdateChecker.running = false;
        }
    }
}
