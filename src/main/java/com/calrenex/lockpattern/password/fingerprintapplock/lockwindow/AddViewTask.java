/*
 * Runnable that attaches window.backKeyLayout to window.windowManager using window.layoutParams,
 * printing and dropping any failure such as the layout already being attached.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.lockwindow;

class AddViewTask implements Runnable {
    final AppLockWindow window;

    AddViewTask(AppLockWindow window) {
        this.window = window;
    }

    @Override
    public void run() {
        try {
            window.windowManager.addView(window.backKeyLayout, window.layoutParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
