/*
 * Sets AccessibilityHelperService.enabled from the FORCE_STOP extra of each broadcast it receives,
 * and uses false when the extra is missing. This lets BatterySavingActivity switch the service's
 * force-stop mode on and off.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.memory.batterysaver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

class ForceStopReceiver extends BroadcastReceiver {
    final AccessibilityHelperService service;

    ForceStopReceiver(AccessibilityHelperService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        service.enabled = intent.getBooleanExtra("FORCE_STOP", false);
        Log.i("AccessibilityService", "force stop enabled : " + service.enabled);

    }
}
