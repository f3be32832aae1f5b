/*
 * A BroadcastReceiver that ignores the intent's action and extras and only forwards each broadcast
 * to its listener; with a null listener it does nothing.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.billing.iab;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the store's purchases-updated broadcast and tells the listener, which queries the
 * inventory again.
 */
public class BillingReceiver extends BroadcastReceiver {
    private final BillingListener listener;

    public interface BillingListener {
        void onInventoryBroadcast();
    }

    public BillingReceiver(BillingListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (listener != null) {
            listener.onInventoryBroadcast();
        }
    }
}
