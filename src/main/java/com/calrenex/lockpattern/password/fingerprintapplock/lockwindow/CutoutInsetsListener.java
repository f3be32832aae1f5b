/*
 * Reacts to window insets once: the first dispatch that carries a display cutout makes the lock
 * window offset its locked-app, gift and ad views through applyCutoutInset.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.lockwindow;

import android.util.Log;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

class CutoutInsetsListener implements View.OnApplyWindowInsetsListener {
    boolean insetsHandled;
    final AppLockWindow window;

    CutoutInsetsListener(AppLockWindow window) {
        this.window = window;
        insetsHandled = false;
    }

    @Override
    public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
        DisplayCutout cutout = insets.getDisplayCutout();
        // insetsHandled stays true after the first cutout, so repeated insets dispatches do not
        // apply the offset again. Without a cutout nothing is changed.
        if (cutout != null && !insetsHandled) {
            Log.i("FloatLockWindow", "onApplyWindowInsets: " + cutout.getSafeInsetTop());
            window.applyCutoutInset(window.lockedAppView);
            window.applyCutoutInset(window.giftView);
            window.applyCutoutInset(window.adView);
            insetsHandled = true;
        }
        // The insets are returned unconsumed, so later handling still sees them.
        return insets;
    }
}
