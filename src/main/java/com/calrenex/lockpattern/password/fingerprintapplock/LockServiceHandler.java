/*
 * A message handler for LockService that shows or hides the app-lock window. Message 1 shows the
 * lock view for the service's currentPackage and records it as currentClass. Message 2 hides the
 * view and clears currentClass. Other codes are ignored.
 */
package com.calrenex.lockpattern.password.fingerprintapplock;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.calrenex.lockpattern.password.fingerprintapplock.lockwindow.AppLockWindow;
import com.calrenex.lockpattern.password.fingerprintapplock.theme.ThemeManager;

class LockServiceHandler extends Handler {
    final LockService service;

    LockServiceHandler(LockService service) {
        this.service = service;
    }

    public void handleMessage(Message msg) {
        // The lock window is created lazily, on the first message that arrives after a current
        // theme exists, and push info is set up for it right after. Until then lockHelper stays
        // null, and show or hide requests only update currentClass.
        if (this.service.lockHelper == null && ThemeManager.getInstance().getCurrentTheme() != null) {
            this.service.lockHelper = new AppLockWindow(this.service, this.service);
            this.service.initPushInfo();
        }
        switch (msg.what) {
            case 1:
                Log.i("LockService", "ADD_LOCK_VIEW ");
                this.service.currentClass = this.service.currentPackage;
                if (this.service.lockHelper != null) {
                    this.service.lockHelper.showLockView(this.service.currentPackage);
                    return;
                }
                return;
            case 2:
                Log.i("LockService", "REMOVE_LOCK_VIEW ");
                this.service.currentClass = null;
                if (this.service.lockHelper != null) {
                    this.service.lockHelper.hideLockView();
                    return;
                }
                return;
            default:
                return;
        }
    }
}
