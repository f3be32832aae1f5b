/*
 * When the result layout transition finishes, adds the battery-saver shortcut if the stored flag
 * says it is not yet enabled.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.memory.batterysaver;

import androidx.transition.Transition;
import androidx.transition.TransitionListenerAdapter;

import com.calrenex.lockpattern.password.fingerprintapplock.util.NotificationPrefs;

class ResultTransitionListener extends TransitionListenerAdapter {

    private final ResultTransitionRunnable runnable;

    ResultTransitionListener(ResultTransitionRunnable owner) {
        this.runnable = owner;
    }

    @Override
    public void onTransitionEnd(Transition transition) {
        if (!NotificationPrefs.isBatterySaverShortcutEnabled()) {
            // The flag is set right after the shortcut is added, so later transitions skip this
            // step.
            BatterySaverScanActivity.addShortcut(runnable.listener.activity);
            NotificationPrefs.enableBatterySaverShortcut();
        }
    }
}
