/*
 * Chooses one RomPermissionHandler for the device brand when the class is first loaded, and routes
 * every static permission call to it. The choice is made once and held in a static field for the
 * life of the process, so callers never choose a handler themselves. Except for
 * isAutoStartSupported, each method passes straight through to the handler.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.permission.rom;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.util.Locale;

public class RomManager {
    private static RomPermissionHandler romHandler;

    static {
        // Locale.ROOT keeps the lowercase mapping independent of the user's language settings. For
        // example, a brand of "OPPO" becomes "oppo" and selects OppoRom.
        String brand = Build.BRAND.toLowerCase(Locale.ROOT);

        Log.i("BRAND", brand);

        // Matching is by substring and the first matching branch wins, so the order of these
        // checks decides the handler for brand strings that contain more than one name. Any
        // unmatched brand gets GenericRom.
        if (brand.contains("htc")) {
            romHandler = new HtcRom();
        } else if (brand.contains("samsung")) {
            romHandler = new SamsungRom();
        } else if (brand.contains("xiaomi")) {
            romHandler = new XiaomiRom();
        } else if (brand.contains("oppo")) {
            romHandler = new OppoRom();
        }else if (brand.contains("huawei") || brand.contains("honor")) {
            romHandler = new HuaweiDeviceCheck();
        }  else if (brand.contains("vivo")) {
            romHandler = new VivoRom();
        }else if (brand.contains("lg")) {
            romHandler = new LgRom();
        }else if (brand.contains("tecno")) {
            romHandler = new TecnoRom();
        } else {
            romHandler = new GenericRom();
        }
    }

    public static boolean hasAllPermissions(Context context) {
        return romHandler.hasAllPermissions(context);
    }

    public static RomPermissionHandler getHandler() {
        return romHandler;
    }

    public static boolean isAutoStartAllowed(Context context) {
        return romHandler.isAutoStartAllowed(context);
    }

    public static boolean isAutoStartSupported() {
        // Below API 18, auto-start is reported as unsupported without asking the handler.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2)
            return false;

        return romHandler.isAutoStartSupported();
    }

    public static boolean isOverlayPermissionDenied(Context context) {
        return romHandler.isOverlayPermissionDenied(context);
    }

    public static boolean requiresAutoStart() {
        return romHandler.requiresAutoStart();
    }

    public static boolean canDrawOverlays(Context context) {
        return romHandler.canDrawOverlays(context);
    }

    public static boolean isApiSupported() {
        return romHandler.isApiSupported();
    }

    public static boolean isAppPermissionGranted(Context context) {
        return romHandler.isAppPermissionGranted(context);
    }

    public static void openAutoStartSettings(Context context) {
        romHandler.openAutoStartSettings(context);
    }

    public static void requestOverlayPermission(Context context) {
        romHandler.requestOverlayPermission(context);
    }

    public static void openAppSettings(Context context) {
        romHandler.openAppSettings(context);
    }

    public static String getConfigPath() {
        return romHandler.getConfigPath();
    }
}
