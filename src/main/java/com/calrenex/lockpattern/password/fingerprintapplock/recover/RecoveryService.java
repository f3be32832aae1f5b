/*
 * Acts as a short-lived trampoline that restarts LockService. On creation it enters the foreground
 * when the platform requires it, starts LockService with a RecoveryService flag, and stops itself
 * at once. It cannot be bound, and its start commands only add logging to the default handling.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.recover;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.calrenex.lockpattern.password.fingerprintapplock.LockService;
import com.calrenex.lockpattern.password.fingerprintapplock.R;

public class RecoveryService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        Log.i("RecoveryService","onCreate");
        // On Android O and later, a service started with startForegroundService must call
        // startForeground quickly. A low-importance channel and a notification with id 1003 are
        // therefore posted before anything else.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            NotificationChannel channel = new NotificationChannel("com.calrenex.lockpattern.password.fingerprintapplock.1003", "Applock recovery", NotificationManager.IMPORTANCE_LOW);

            manager.createNotificationChannel(channel);

            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "com.calrenex.lockpattern.password.fingerprintapplock.1003");
            builder.setSmallIcon(R.drawable.ic_foreground_noti)
                    .setContentTitle("Applock")
                    .setContentText("Protect your privacy")
                    .setPriority(Notification.PRIORITY_MIN);

            Notification notification = builder.build();
            startForeground(1003, notification);
        }
        Intent intent = new Intent(getApplicationContext(), LockService.class);
        // The boolean extra lets LockService tell this restart path apart from its other starts.
        intent.putExtra("RecoveryService",true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(intent);
        } else {
            startService(intent);
        }
        // All work happens in onCreate, so the service ends right after handing off to
        // LockService.
        stopSelf();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i("RecoveryService","onDestroy");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i("RecoveryService","onStartCommand");
        return super.onStartCommand(intent, flags, startId);
    }
}
