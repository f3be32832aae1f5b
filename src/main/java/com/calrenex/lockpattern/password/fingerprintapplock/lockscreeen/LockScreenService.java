/*
 * Bound service whose binder is a LockScreenBinder built around this service. postLockTask and
 * postResumeTask queue ServiceRecreateTask and ServiceRefreshTask on its handler, and onDestroy
 * drops any still queued.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.lockscreeen;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

public class LockScreenService extends Service {
    LockScreenWindow manager;
    /**
     * Created with the service, so it runs tasks on the looper of the thread that built it.
     */
    private Handler handler = new Handler();
    private final LockScreenAidl.LockScreenAidlStub binder = new LockScreenBinder(this);

    @Override
    public IBinder onBind(Intent intent) {
        Log.i("LockScreenService", "onBind");
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i("LockScreenService", "onCreate");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        Log.i("LockScreenService", "onDestroy");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i("LockScreenService", "onStartCommand");
        // START_STICKY asks the system to restart the service after it is killed.
        return START_STICKY;
    }

    final void postLockTask() {
        handler.post(new ServiceRecreateTask(this));
    }

    final void postResumeTask() {
        handler.post(new ServiceRefreshTask(this));
    }
}
