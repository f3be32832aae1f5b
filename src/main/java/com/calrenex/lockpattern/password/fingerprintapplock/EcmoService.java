/*
 * A short-lived helper service. LockService stores itself through setLockService, and this
 * service's next start puts both services in the foreground under one notification and then stops
 * at once.
 */
package com.calrenex.lockpattern.password.fingerprintapplock;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

/**
 * Below API 25 LockService goes to the foreground through this service: both post the same
 * notification id, then this one stops.
 */
public class EcmoService extends Service {
    /**
     * A static hand-off slot cleared after one use, so a repeated start with nothing set only
     * stops the service.
     */
    private static LockService lockService;

    static void setLockService(LockService service) {
        lockService = service;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (lockService != null) {
            Notification notification = new NotificationCompat.Builder(this, "com.calrenex.lockpattern.password.fingerprintapplock.1000")
                    .setSmallIcon(R.drawable.ic_foreground_noti)
                    .build();
            lockService.startForeground(1220, notification);
            startForeground(1220, notification);
            lockService = null;
        }
        stopSelf();
        return START_NOT_STICKY;
    }
}
