/*
 * Acts on the boot-completed broadcast by starting LockService from the application context. On
 * Android 8.0 and later it uses a foreground start, where a plain background start is restricted.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.calrenex.lockpattern.password.fingerprintapplock.LockService;

/**
 * Starts LockService when the device has booted.
 */
public class BootCompletedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other action delivered to this receiver is ignored.
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            Context appContext = context.getApplicationContext();
            Intent service = new Intent(appContext, LockService.class);
            // From API 26 a service started this way must call startForeground soon after
            // starting, or the system stops it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                appContext.startForegroundService(service);
            } else {
                appContext.startService(service);
            }
        }
    }
}
