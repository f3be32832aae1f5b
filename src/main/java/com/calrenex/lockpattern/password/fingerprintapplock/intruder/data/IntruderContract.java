/*
 * Fixes the authority and the single URI through which SavePhotoTask inserts and the intruder
 * screens query; the private constructor prevents instances.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.intruder.data;

import android.net.Uri;

/**
 * The intruder photo table: one row per photo, with the locked package, the JPEG path and the
 * capture time in epoch milliseconds.
 */
public final class IntruderContract {
    public static final String AUTHORITY = "com.calrenex.lockpattern.password.fingerprintapplock.intruder.provider";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/intruder");

    private IntruderContract() {
    }
}
