/*
 * Reacts to app-op changes reported by AppOpsManager, but acts only on the draw-over-other-apps op
 * for this app's own package and ignores every other op or package.
 */
package com.calrenex.lockpattern.password.fingerprintapplock;

import android.app.AppOpsManager;
import android.util.Log;

import com.calrenex.lockpattern.password.fingerprintapplock.dialog.PermitDialog;

class AppOpsChangeListener implements AppOpsManager.OnOpChangedListener {

    final MainActivity activity;

    AppOpsChangeListener(MainActivity activity) {
        super();
        this.activity = activity;
    }
    @Override
    public void onOpChanged(String op,String packageName) {
        if(this.activity.getPackageName().equals(packageName)) {
            if("android:system_alert_window".equals(op)) {
                Log.i("MainActivity","onOpChanged");
                // On that change it cancels the dialog's pending overlay check, inverts its
                // skipped flag, starts the main activity, then asks the activity to stop watching
                // app ops.
                this.activity.permissionDialog.cancelOverdrawCheck();
                this.activity.permissionDialog.setOverdrawSkipped(!this.activity.permissionDialog.isOverdrawSkipped());
                PermitDialog.startMainActivity();
                this.activity.stopWatchingAppOps();
            }
        }
    }
}
