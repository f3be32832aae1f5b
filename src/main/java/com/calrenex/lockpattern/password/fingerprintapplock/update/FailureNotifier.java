/*
 * Delivers a failed update check to the checker's listener on the handler's thread, clearing the
 * shared running flag, but only if the listener is still set when this runs.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.update;

import okhttp3.Call;

import java.io.IOException;

final class FailureNotifier implements Runnable {

    final UpdateCallback owner;
    final Call           call;
    final IOException    error;

    FailureNotifier(UpdateCallback owner, Call call, IOException error) {
        this.owner = owner;
        this.call = call;
        this.error = error;
    }

    @Override
    public void run() {
        if (null != owner.checker.listener) {
            owner.checker.listener.onFailure(call, error);
            UpdateChecker.running = false;
        }
    }
}
