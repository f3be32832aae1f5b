/*
 * Polls whether the recents screen is now in front, for LockedInRecentsActivity. When the current
 * class name matches one of two recents activities, it shows a confirmation toast, sets granted
 * and relabels the done button. Otherwise it shows the prompt toast again and re-queues message 1
 * on the activity's handler 200 ms later, up to a retry limit.
 */
package com.calrenex.lockpattern.password.fingerprintapplock;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.calrenex.lockpattern.password.fingerprintapplock.permission.rom.HuaweiDeviceCheck;
import com.calrenex.lockpattern.password.fingerprintapplock.permission.rom.RomManager;
import com.calrenex.lockpattern.password.fingerprintapplock.util.AppUtils;
import com.calrenex.lockpattern.password.fingerprintapplock.util.ToastHelper;

class RecentsCheckHandler extends Handler {
    final LockedInRecentsActivity activity;

    RecentsCheckHandler(LockedInRecentsActivity activity) {
        this.activity = activity;
    }

    public void handleMessage(Message msg) {
        this.activity.recentsHelper.getForegroundPackage();
        String currentClassName = this.activity.recentsHelper.getCurrentClassName();
        Log.i("LockedInRecentsActivity", "currentClassName: " + currentClassName);
        if ("com.android.systemui.recents.RecentsActivity".equals(currentClassName) || "com.coloros.recents.RecentsActivity".equals(currentClassName)) {
            // Devices whose RomManager handler is a HuaweiDeviceCheck get their own toast text,
            // and all others get lock_recent_2. Each toast is also logged as an event.
            if (RomManager.getHandler() instanceof HuaweiDeviceCheck) {
                AppUtils.logEvent("showToast-lock_recent_2_huawei");
                ToastHelper.showToast(this.activity, R.string.lock_recent_2_huawei);
            } else {
                AppUtils.logEvent("showToast-lock_recent_2");
                ToastHelper.showToast(this.activity, R.string.lock_recent_2);
            }
            this.activity.granted = true;
            this.activity.doneButton.setText(R.string.done);
        } else if (this.activity.pendingCount < 10) {
            AppUtils.logEvent("showToast-mCount_lock_recent_2");
            ToastHelper.showToast(this.activity, R.string.lock_recent_2);
            this.activity.handler.sendEmptyMessageDelayed(1, 200);
            this.activity.pendingCount = this.activity.pendingCount + 1;
        }
    }
}
