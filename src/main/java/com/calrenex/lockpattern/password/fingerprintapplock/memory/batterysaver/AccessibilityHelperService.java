/*
 * Accessibility service that does nothing until a local broadcast turns on force-stop mode. After
 * that, each event makes it search the active window for the force-stop button, then for the
 * dialog's confirm button. The receiver is registered in onCreate and removed in onDestroy, and
 * enabled is the only state that the receiver and the event handler share. The static helpers let
 * other screens check whether the user has switched the service on, and open the system settings
 * page where that is done.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.memory.batterysaver;

import android.accessibilityservice.AccessibilityService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.Settings;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.List;

/**
 * While force-stop mode is on (see ForceStopReceiver), presses "Force stop" on the app details
 * page that BatterySavingActivity opens, then "OK" in the confirmation dialog, and reports the
 * stop with "intent_force_stop_app".
 */
public class AccessibilityHelperService extends AccessibilityService {
    /**
     * Package-private so ForceStopReceiver can switch the mode; while it is false, every event is
     * ignored.
     */
    boolean enabled;
    private ForceStopReceiver receiver;

    public static boolean isServiceEnabled(Context context) {
        String services = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        ComponentName name = new ComponentName(context, AccessibilityHelperService.class);
        // The setting holds the enabled services as colon-separated component names, which may be
        // in full or short form, so both forms are tested; a null setting means no service is
        // enabled.
        return services != null && (services.contains(name.flattenToString()) || services.contains(name.flattenToShortString()));
    }

    public static void openAccessibilitySettings(Context context) {
        try {
            Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        receiver = new ForceStopReceiver(this);
        // The receiver listens through LocalBroadcastManager, so only broadcasts sent inside this
        // app's process switch the mode.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter("intent_enable_force_stop"));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        AccessibilityNodeInfo root = getRootInActiveWindow();
        if (!enabled || root == null) {
            return;
        }
        // The details page first, then its dialog; a disabled button means the app is stopped.
        if (clickEnabled(root, "com.android.settings:id/force_stop_button", "Force stop")) {
            return;
        }
        // Reached only when no enabled force-stop button was clicked. A successful click on the
        // confirm button is what sends the report, so it is sent once per confirmation.
        if (clickEnabled(root, "android:id/button1", "OK")) {
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("intent_force_stop_app"));
        }
    }

    private boolean clickEnabled(AccessibilityNodeInfo root, String viewId, String text) {
        List<AccessibilityNodeInfo> nodes = root.findAccessibilityNodeInfosByViewId(viewId);
        if (nodes == null || nodes.isEmpty()) {
            // When the view id is not found, it falls back to matching the visible label, which
            // only works on screens that show that exact text.
            nodes = root.findAccessibilityNodeInfosByText(text);
        }
        for (AccessibilityNodeInfo node : nodes) {
            if (node.isEnabled() && node.isClickable()) {
                // Only the first enabled, clickable node is clicked. The result is performAction's
                // own return value, so a refused click counts as not clicked and the search
                // continues on the next event.
                return node.performAction(AccessibilityNodeInfo.ACTION_CLICK);
            }
        }
        return false;
    }

    @Override
    public void onInterrupt() {
    }
}
