/*
 * Delivers a parsed update result to the checker's listener on the handler's thread and clears the
 * running flag, provided the listener was not cleared meanwhile.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.update;

import okhttp3.Call;

final class SuccessNotifier implements Runnable {
    final UpdateCallback owner;
    final Call           call;
    final UpdateModel    model;

    SuccessNotifier(UpdateCallback owner, Call call, UpdateModel model) {
        this.owner = owner;
        this.call = call;
        this.model = model;
    }

    @Override
    public void run() {
        if (null != owner.checker.listener) {
            owner.checker.listener.onSuccess(call, model);
            UpdateChecker.running = false;
        }
    }
}
