/*
 * Runnable that logs and then attaches window.backKeyLayout with window.layoutParams to
 * window.windowManager. A failure, such as the layout being attached already, is printed and
 * dropped.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.lockwindow;

import android.util.Log;

class ShowLockViewTask implements Runnable {
    final AppLockWindow window;

    ShowLockViewTask(AppLockWindow window) {
        this.window = window;
    }

    @Override
    public void run() {
        try {
            Log.i("FloatLockWindow", "showLockView Handler post");
            window.windowManager.addView(window.backKeyLayout, window.layoutParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
