package com.calrenex.lockpattern.password.fingerprintapplock;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.calrenex.lockpattern.password.fingerprintapplock.lockscreeen.LockScreenAidl;

class LockServiceConnection implements ServiceConnection {
    final LockService.ScreenReceiver controller;

    LockServiceConnection(LockService.ScreenReceiver screenReceiver) {
        this.controller = screenReceiver;
    }

    public void onServiceConnected(ComponentName className, IBinder service) {
        Log.i("LockService", "onServiceConnected");
        this.controller.lockScreenController = LockScreenAidl.LockScreenAidlStub.asInterface(service);
        if (this.controller.lockScreenController != null) {
            try {
                this.controller.lockScreenController.showLockScreen();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void onServiceDisconnected(ComponentName arg0) {
        Log.i("LockService", "onServiceDisconnected");
        this.controller.lockScreenController = null;
    }
}
