/*
 * Runnable that logs and then detaches window.backKeyLayout from window.windowManager. A failure,
 * such as the layout not being attached, is printed and not passed on.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.lockwindow;

import android.util.Log;

class RemoveViewTask implements Runnable {
    final AppLockWindow window;

    RemoveViewTask(AppLockWindow window) {
        this.window = window;
    }

    @Override
    public void run() {
        try {
            Log.i("FloatLockWindow", "hideLockView handler post");
            window.windowManager.removeView(window.backKeyLayout);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
