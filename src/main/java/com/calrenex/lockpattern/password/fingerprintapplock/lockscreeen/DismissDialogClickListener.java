/*
 * Closes the settings popup if one exists, then brings the settings layout back by making it
 * visible and sliding it in.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.lockscreeen;

import android.view.View;

class DismissDialogClickListener implements View.OnClickListener {

    DismissDialogClickListener(LockScreenPage owner) {
        this.owner = owner;
    }

    final LockScreenPage owner;

    @Override
    public void onClick(View v) {
        if (owner.settingPopup != null) {
            owner.settingPopup.dismiss();
        }
        // Visibility is set before the animation starts, because a GONE view would not draw the
        // slide.
        owner.settingLayout.setVisibility(View.VISIBLE);
        owner.settingLayout.startAnimation(owner.slideInAnimation);
    }
}
