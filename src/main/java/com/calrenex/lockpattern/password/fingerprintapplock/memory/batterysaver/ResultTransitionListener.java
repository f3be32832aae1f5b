package com.calrenex.lockpattern.password.fingerprintapplock.memory.batterysaver;

import O00000Oo.O0000o.O000OOOo;
import O00000Oo.O0000o.O000OOo0;

import com.calrenex.lockpattern.password.fingerprintapplock.util.NotificationPrefs;

class ResultTransitionListener extends O000OOo0 {

    private final ResultTransitionRunnable runnable;

    ResultTransitionListener(ResultTransitionRunnable owner) {
        this.runnable = owner;
    }

    @Override
    public void O00000o0(O000OOOo transition) {
        // The preference guard makes this request happen at most once, including when the shortcut
        // button already created it.
        if (!NotificationPrefs.isBatterySaverShortcutEnabled()) {
            BatterySaverScanActivity.addShortcut(runnable.listener.activity);
            NotificationPrefs.enableBatterySaverShortcut();
        }
    }
}
