package com.calrenex.lockpattern.password.fingerprintapplock.lockwindow;

import O00000o.O00000Oo.O000000o.O000000o.O00000oO_2;
import O00000o.O00000Oo.O000000o.O000000o.O000000o.O00000Oo_2;

/**
 * Only O00000Oo with a host argument acts. It schedules the billing popup on the owner's handler
 * after 1200 ms.
 */
class ViewListener implements O00000oO_2.O000000o_2 {

    final FloatLockWindow owner;

    ViewListener(FloatLockWindow hideMyWindow) {
        owner = hideMyWindow;
    }

    @Override
    public void O000000o(O00000oO_2 host) {
        if (owner.ready) {
        }
    }

    @Override
    public void O00000Oo(O00000oO_2 host) {
        owner.handler.postDelayed(new BillingRunnable(this), 1200);
    }

    @Override
    public void O000000o(O00000Oo_2 event) {

    }

    @Override
    public void O00000Oo(O00000Oo_2 event) {

    }
}
