/*
 * Handler for the splash screen that checks every 450 ms whether ThemeManager has a current theme
 * and, once it has, asks the splash activity to open password setup.
 */
package com.calrenex.lockpattern.password.fingerprintapplock;

import android.os.Handler;
import android.os.Message;

import com.calrenex.lockpattern.password.fingerprintapplock.theme.ThemeManager;

class SplashHandler extends Handler {
    final SplashActivity owner;

    SplashHandler(SplashActivity owner) {
        super();
        this.owner = owner;
    }
    // Polls until the current theme is loaded, then continues
    @Override
    public void handleMessage(Message msg) {
        if(msg.what == 100) {
            ThemeManager themeManager = ThemeManager.getInstance();
            if(themeManager.getCurrentTheme() == null) {
                // Reposts through the owner's handler field, not this; any message other than 100
                // is ignored.
                this.owner.handler.sendEmptyMessageDelayed(100, 450L);
                return;

            }
            else
            {
                this.owner.openSetupPassword();
                return;
            }
        }
    }
}
