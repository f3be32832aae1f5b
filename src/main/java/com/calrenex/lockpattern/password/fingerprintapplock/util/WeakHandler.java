/*
 * Handler bound to the main looper whose messages go to the supplied callback.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.util;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;

/**
 * Main-thread handler that holds its owner only weakly, so posted work does not keep an activity
 * alive.
 */
public class WeakHandler<T> extends Handler {
    private final WeakReference<T> owner;

    public WeakHandler(T owner, Handler.Callback callback) {
        // Binding to the main looper runs every message on the UI thread, whichever thread builds
        // the handler.
        super(Looper.getMainLooper(), callback);
        this.owner = new WeakReference<>(owner);
    }
}
