/*
 * Forwards telephony call-state changes to LockService as a phone_state_change command carrying
 * the current TelephonyManager call state; outgoing-call broadcasts are only logged.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.calrenex.lockpattern.password.fingerprintapplock.LockService;

public class PhoneStateReceiver extends BroadcastReceiver {

    /**
     * Wraps the state in an explicit LockService intent under the state extra. On Android O and
     * later, the service has to be started with startForegroundService.
     */
    public void sendPhoneState(Context context, int state) {
        Intent intent = new Intent(context, LockService.class);
        intent.setAction("phone_state_change");
        intent.putExtra("state", state);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    @Override
    public void onReceive(Context context, final Intent intent) {

        if (Intent.ACTION_NEW_OUTGOING_CALL.equals(intent.getAction())) {
            Log.i("PhoneStateReceiver", "outGoing call");
        } else {
            TelephonyManager tm =
                    (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // The switch only logs. The value forwarded below comes from a second getCallState
            // query, not from this one.
            switch (tm.getCallState()) {
                case TelephonyManager.CALL_STATE_RINGING:
                    Log.i("PhoneStateReceiver", "incoming RINGING ");
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    Log.i("PhoneStateReceiver", "incoming ACCEPT");
                    break;
                case TelephonyManager.CALL_STATE_IDLE:
                    Log.i("PhoneStateReceiver", "incoming IDLE");
                    break;
            }
            sendPhoneState(context, tm.getCallState());
        }
    }
}
