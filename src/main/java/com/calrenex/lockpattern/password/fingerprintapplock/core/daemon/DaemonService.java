/*
 * Each start command forwards a start to LockService. START_STICKY asks the system to recreate the
 * service after it is killed, which runs onStartCommand again with a null intent.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.core.daemon;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.calrenex.lockpattern.password.fingerprintapplock.LockService;

/**
 * Where JobScheduler is missing (below API 21), this sticky service starts LockService again
 * each time the system restarts it.
 */
public class DaemonService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startService(new Intent(this, LockService.class));
        return START_STICKY;
    }
}
