/*
 * Handler that closes the message preview window only when it receives a message whose what code
 * is 100; any other code is ignored.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.message;

import android.os.Handler;
import android.os.Message;

/**
 * Dismisses the message preview window on request.
 */
class FloatWindowHandler extends Handler {

    final MessagePreviewWindow manager;

    FloatWindowHandler(MessagePreviewWindow manager) {
        this.manager = manager;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 100) {
            manager.dismiss();
        }
    }

}
