/*
 * Passes a TrialPromptView dismissal on to the lock window by calling setAdVisible(false) on it.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.lockwindow;

class TrialDismissAdapter implements TrialPromptView.DismissListener {
    final AppLockWindow window;

    TrialDismissAdapter(AppLockWindow window) {
        this.window = window;
    }

    @Override
    public void onDismiss() {
        window.setAdVisible(false);
    }
}
