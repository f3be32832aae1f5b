/*
 * start() keeps the listener in a static field and launches the activity in a new task without
 * animation. onCreate records the instance and registers for the home broadcast. While resumed,
 * the activity holds the FingerprintHelper session, which it stops on pause, and it forwards
 * successes and failures to the stored listener. Because both fields are static, only the latest
 * start's listener gets results.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.fingerprint;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * A transparent activity behind the lock overlay. Fingerprint reads need an activity in front, so
 * this one listens while it is resumed and hands the results to the overlay that started it. It
 * closes on success, on finishFake() and when the overlay sends the user home.
 */
public class FakeFingerprintActivity extends Activity implements FingerprintHelper.FingerprintListener {
    /**
     * Set by each start and not cleared when the activity finishes.
     */
    static FingerprintHelper.FingerprintListener listener;
    /**
     * The most recently created fake activity. onDestroy clears it only if it still points to this
     * one, so an older instance finishing late does not null a newer one.
     */
    static FakeFingerprintActivity instance;
    private final BroadcastReceiver homeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    public static void start(Context context, FingerprintHelper.FingerprintListener l) {
        start(context, l, FakeFingerprintActivity.class);
    }

    static void start(Context context, FingerprintHelper.FingerprintListener l, Class<?> activity) {
        listener = l;
        try {
            Intent intent = new Intent(context, activity);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
            // Starting from a non-activity context needs FLAG_ACTIVITY_NEW_TASK. A failed launch
            // is only logged and leaves the listener set.
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void finishFake() {
        if (instance != null) {
            instance.finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        LocalBroadcastManager.getInstance(this).registerReceiver(homeReceiver, new IntentFilter("intent_lock_action_home"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        FingerprintHelper.getInstance(this).startListening(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stopping on pause frees the sensor, and a new session starts at each resume.
        FingerprintHelper.getInstance(this).stopListening();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(homeReceiver);
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish() to suppress the closing animation, matching the animation-free
        // launch.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onFingerprintSucceeded() {
        if (listener != null) {
            listener.onFingerprintSucceeded();
        }
        finish();
    }

    @Override
    public void onFingerprintFailed() {
        if (listener != null) {
            listener.onFingerprintFailed();
        }
    }
}
