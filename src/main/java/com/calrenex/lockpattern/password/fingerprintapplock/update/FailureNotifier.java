package com.calrenex.lockpattern.password.fingerprintapplock.update;

import O0000O0o.O0000Oo0;

import java.io.IOException;

/**
 * Runs on the handler. The listener is checked again because cancel() may clear it after posting.
 * Resetting running lets start() send again.
 */
final class FailureNotifier implements Runnable {

    final UpdateCallback owner;
    final O0000Oo0       callback;
    final IOException    error;

    FailureNotifier(UpdateCallback owner, O0000Oo0 callback, IOException error) {
        this.owner = owner;
        this.callback = callback;
        this.error = error;
    }

    @Override
    public void run() {
        if (null != owner.checker.listener) {
            owner.checker.listener.onFailure(callback, error);
            UpdateChecker.running = false;
        }
    }
}
