/*
 * A broadcast receiver that holds its battery-saving activity; onReceive is empty, so every
 * broadcast it receives has no effect.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.memory.batterysaver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ScreenStateReceiver extends BroadcastReceiver {

    final BatterySavingActivity activity;

    ScreenStateReceiver(BatterySavingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {}
}
