package com.calrenex.lockpattern.password.fingerprintapplock.permission.rom;

import android.content.Context;

/**
 * Per-ROM permission checks and settings screens. RomManager picks one implementation per process
 * from the device brand.
 */
public interface RomPermissionHandler {
    // check API support
    boolean isApiSupported();

    // check all permissions at once
    boolean hasAllPermissions(Context context);

    // Auto start permission methods
    boolean isAutoStartSupported();
    boolean isAutoStartAllowed(Context context);
    boolean requiresAutoStart();
    void openAutoStartSettings(Context context);

    // overlay permission methods
    boolean canDrawOverlays(Context context);
    /**
     * This is separate from canDrawOverlays. An implementation may report denied regardless, which
     * makes hasAllPermissions test overlay access.
     */
    boolean isOverlayPermissionDenied(Context context);
    void requestOverlayPermission(Context context);

    // app usage permission methods
    boolean isAppPermissionGranted(Context context);
    void openAppSettings(Context context);

    // config
    String getConfigPath();
}
