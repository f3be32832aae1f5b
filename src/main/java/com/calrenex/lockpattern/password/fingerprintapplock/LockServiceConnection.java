/*
 * Binds the lock-screen service for LockService.ScreenReceiver. On connection it stores the remote
 * interface in the receiver's lockScreenController and immediately asks it to show the lock
 * screen. On disconnection it clears that field.
 */
package com.calrenex.lockpattern.password.fingerprintapplock;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.calrenex.lockpattern.password.fingerprintapplock.lockscreeen.LockScreenAidl;

class LockServiceConnection implements ServiceConnection {
    final LockService.ScreenReceiver receiver;

    LockServiceConnection(LockService.ScreenReceiver screenReceiver) {
        this.receiver = screenReceiver;
    }

    public void onServiceConnected(ComponentName className, IBinder service) {
        Log.i("LockService", "onServiceConnected");
        this.receiver.lockScreenController = LockScreenAidl.LockScreenAidlStub.asInterface(service);
        // asInterface can yield null, so the call is guarded. Any exception from the remote call
        // is printed and the connection is kept.
        if (this.receiver.lockScreenController != null) {
            try {
                this.receiver.lockScreenController.showLockScreen();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void onServiceDisconnected(ComponentName arg0) {
        Log.i("LockService", "onServiceDisconnected");
        // Clearing the field lets code holding the receiver tell by the null that the remote side
        // is gone.
        this.receiver.lockScreenController = null;
    }
}
