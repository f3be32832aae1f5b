/*
 * A click handler on the result screen: it shows a toast, then adds the battery-saver shortcut and
 * stores the enabled flag, which is the same flag the result transition listener checks.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.memory.batterysaver;

import android.view.View;

import com.calrenex.lockpattern.password.fingerprintapplock.util.NotificationPrefs;
import com.calrenex.lockpattern.password.fingerprintapplock.util.ToastHelper;

class ShortcutClickListener implements View.OnClickListener {

    private final BatterySaverResultActivity activity;

    ShortcutClickListener(BatterySaverResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        ToastHelper.showToast(activity, "create shortcut successfully");
        BatterySaverScanActivity.addShortcut(activity);
        NotificationPrefs.enableBatterySaverShortcut();
    }
}
