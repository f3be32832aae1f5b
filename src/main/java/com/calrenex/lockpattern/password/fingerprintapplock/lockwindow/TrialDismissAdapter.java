package com.calrenex.lockpattern.password.fingerprintapplock.lockwindow;

class TrialDismissAdapter implements TrialPromptView.DismissListener {
    final FloatLockWindow2 window;

    TrialDismissAdapter(FloatLockWindow2 window) {
        this.window = window;
    }

    /**
     * Closing the trial prompt switches the window's ad visibility off.
     */
    @Override
    public void onDismiss() {
        window.setAdVisible(false);
    }
}
