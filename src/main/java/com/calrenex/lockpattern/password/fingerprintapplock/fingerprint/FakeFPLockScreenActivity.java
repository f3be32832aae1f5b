/*
 * Its start launches this class instead of the base one while sharing the base's static listener
 * and instance; dismiss finishes whichever fake activity is current.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.fingerprint;

import android.content.Context;

/**
 * The same transparent fingerprint activity for the lock screen, in the lock screen's process.
 */
public class FakeFPLockScreenActivity extends FakeFingerprintActivity {

    public static void start(Context context, FingerprintHelper.FingerprintListener l) {
        start(context, l, FakeFPLockScreenActivity.class);
    }

    public static void dismiss() {
        finishFake();
    }
}
