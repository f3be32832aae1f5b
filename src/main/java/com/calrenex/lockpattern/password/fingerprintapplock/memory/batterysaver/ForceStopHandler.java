/*
 * Runs the force-stop sequence for the battery-saving activity on its message queue, keyed by
 * message.what. Message 1 opens the settings page for the package in obj and queues message 4
 * after 1400 ms. Message 4 moves to the next app, message 2 polls for the accessibility service,
 * and message 3 tears down the overlay and finishes. Any other code is ignored.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.memory.batterysaver;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

class ForceStopHandler extends Handler {

    final BatterySavingActivity activity;

    ForceStopHandler(BatterySavingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case 1:
                Log.i("ForceStopMsg", "packageName: " + message.obj);
                activity.openAppSettings((String) message.obj);
                activity.handler.sendEmptyMessageDelayed(4, 1400L);
                // Marks that the settings page has been opened for a force stop, after the next
                // step is already queued.
                activity.forceStopEnabled = true;
                break;

            case 2:
                // Poll until the accessibility service has been enabled
                if (AccessibilityHelperService.isServiceEnabled(activity)) {
                    BatterySavingActivity.restartSelf();
                } else {
                    // Rechecks every 160 ms until the service is enabled, then restarts the
                    // activity.
                    sendEmptyMessageDelayed(2, 160L);
                }
                break;

            case 3:
                if (activity.overlay != null) {
                    activity.overlay.removeOverlay();
                    // The overlay field is cleared, so a repeated message 3 finds it null and does
                    // nothing.
                    activity.overlay = null;
                    activity.finish();
                }
                break;

            case 4:
                activity.killNextApp();
                break;
        }
    }
}
