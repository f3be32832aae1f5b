/*
 * A process-wide singleton built lazily; init fetches FingerprintManager once on API 23 and later.
 * The availability checks call init themselves, so callers need no set-up order. startListening
 * cancels any running session through its CancellationSignal before starting a new one, and it
 * maps the framework callbacks onto FingerprintListener.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.fingerprint;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;
import android.os.Handler;
import android.os.Looper;

/**
 * The fingerprint sensor of this process: whether it can be used, and one authentication at a
 * time whose results go to a FingerprintListener on the main thread. Without a sensor (before
 * Android 6, or none on the device) it reports not available.
 */
public class FingerprintHelper {
    private static FingerprintHelper instance;
    private final Context context;
    private FingerprintManager manager;
    private CancellationSignal cancellationSignal;

    private FingerprintHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Synchronized so that two threads cannot create two helpers. Only the first caller's
     * application context is kept, so no activity is held.
     */
    public static synchronized FingerprintHelper getInstance(Context context) {
        if (instance == null) {
            instance = new FingerprintHelper(context);
        }
        return instance;
    }

    /** Looks up the system's fingerprint service once. */
    public synchronized void init() {
        if (manager == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                manager = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    public boolean isHardwareAvailable() {
        init();
        try {
            return manager != null && manager.isHardwareDetected();
        } catch (Throwable e) {
            return false;
        }
    }

    /** A sensor is present and at least one finger is enrolled. */
    public boolean isFingerprintAvailable() {
        try {
            // Hardware is checked first, so manager is non-null when hasEnrolledFingerprints runs.
            // Any failure counts as not available.
            return isHardwareAvailable() && manager.hasEnrolledFingerprints();
        } catch (Throwable e) {
            return false;
        }
    }

    public boolean isAvailable() {
        return isFingerprintAvailable();
    }

    public void startListening(final FingerprintListener listener) {
        stopListening();
        if (!isFingerprintAvailable()) {
            return;
        }
        // Each session gets a fresh signal, because a cancelled CancellationSignal stays
        // cancelled.
        cancellationSignal = new CancellationSignal();
        try {
            // No CryptoObject and flags 0. The main-looper Handler runs every callback below on
            // the main thread, whatever thread called this.
            manager.authenticate(null, cancellationSignal, 0, new FingerprintManager.AuthenticationCallback() {
                @Override
                public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                    listener.onFingerprintSucceeded();
                }

                @Override
                public void onAuthenticationFailed() {
                    listener.onFingerprintFailed();
                }

                @Override
                public void onAuthenticationError(int errorCode, CharSequence errString) {
                    // A cancel is what stopListening causes, including the one at the start of
                    // every new session, so it is reported apart from real errors.
                    if (errorCode == FingerprintManager.FINGERPRINT_ERROR_CANCELED) {
                        listener.onFingerprintCancelled();
                    } else {
                        listener.onFingerprintError();
                    }
                }

                @Override
                public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
                    listener.onFingerprintHelp();
                }
            }, new Handler(Looper.getMainLooper()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void stopListening() {
        // With no session running this does nothing.
        if (cancellationSignal != null) {
            cancellationSignal.cancel();
            cancellationSignal = null;
        }
    }

    public interface FingerprintListener {
        void onFingerprintSucceeded();

        /**
         * Everything but success has an empty default, so a listener implements only what it
         * needs.
         */
        default void onFingerprintFailed() {
        }

        default void onFingerprintError() {
        }

        default void onFingerprintHelp() {
        }

        default void onFingerprintCancelled() {
        }
    }
}
