/*
 * Ad listener that AppLockWindow.showContent registers under the placement key. When loading
 * fails, it switches the window back to the ad-free layout with the big icon and guide text.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.lockwindow;

import com.calrenex.lockpattern.password.fingerprintapplock.ad.AbstractAdListener;

class AdFailedCallback extends AbstractAdListener {
    final AppLockWindow window;

    AdFailedCallback(AppLockWindow window) {
        this.window = window;
    }

    /**
     * On ad failure the ad view is hidden and the window's ad state cleared. Nothing happens when
     * there is no ad view.
     */
    @Override
    public void onAdFailed() {
        if (window.adView != null) {
            window.adView.hide();
            window.setAdVisible(false);
        }
    }
}
