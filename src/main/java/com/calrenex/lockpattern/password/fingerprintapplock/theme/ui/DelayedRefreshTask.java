/*
 * A Runnable that, when run, walks ThemeActivity's mFragments and calls refreshAdapter only on
 * fragments that are currently visible.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.theme.ui;

class DelayedRefreshTask implements Runnable {
    final ThemeActivity activity;

    DelayedRefreshTask(ThemeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        for (ThemeFragment fragment : this.activity.mFragments) {
            if (fragment.isVisible()) {
                fragment.refreshAdapter();
            }
        }
    }
}
