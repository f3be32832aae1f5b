package com.calrenex.lockpattern.password.fingerprintapplock.lockwindow;

import com.github.jinatonic.confetti.ConfettiManager;
import com.github.jinatonic.confetti.confetto.Confetto;

/**
 * Only onAnimationEnd acts. It schedules the billing popup on the owner's handler
 * after 1200 ms.
 */
class ViewListener implements ConfettiManager.ConfettiAnimationListener {

    final FloatLockWindow owner;

    ViewListener(FloatLockWindow window) {
        owner = window;
    }

    @Override
    public void onAnimationStart(ConfettiManager host) {
    }

    @Override
    public void onAnimationEnd(ConfettiManager host) {
        // The library reports the end again when its view leaves the parent: one popup per show.
        owner.handler.removeCallbacksAndMessages(null);
        owner.handler.postDelayed(new BillingRunnable(this), 1200);
    }

    @Override
    public void onConfettoEnter(Confetto event) {

    }

    @Override
    public void onConfettoExit(Confetto event) {

    }
}
