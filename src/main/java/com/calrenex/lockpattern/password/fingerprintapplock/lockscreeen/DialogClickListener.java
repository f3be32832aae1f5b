/*
 * On a click, asks the page to show its settings popup and passes along the clicked view.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.lockscreeen;

import android.view.View;

class DialogClickListener implements View.OnClickListener {

    DialogClickListener(LockScreenPage owner) {
        this.owner = owner;
    }

    final LockScreenPage owner;

    @Override
    public void onClick(View v) {
        // Runs when no popup was created yet or the existing one is hidden, so a tap while it
        // shows does nothing.
        if ((owner.settingPopup == null) || (!owner.settingPopup.isShowing())) {
            owner.showSettingPopup(v);
        }
    }
}
