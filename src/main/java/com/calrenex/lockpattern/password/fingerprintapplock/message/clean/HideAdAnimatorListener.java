package com.calrenex.lockpattern.password.fingerprintapplock.message.clean;

import O00000Oo.O0000o.O000OOOo;
import O00000Oo.O0000o.O000OOo0;

class HideAdAnimatorListener extends O000OOo0 {
    final StartResultTransition owner;

    HideAdAnimatorListener(StartResultTransition owner) {
        this.owner = owner;
    }

    @Override
    public void O00000o0(O000OOOo transition) {
        // Hides the ad later, not in this callback. It posts HideAdRunnable on the result
        // activity's handler with an 80 ms delay.
        owner.owner.owner.handler.postDelayed(new HideAdRunnable(this), 80);
    }
}
