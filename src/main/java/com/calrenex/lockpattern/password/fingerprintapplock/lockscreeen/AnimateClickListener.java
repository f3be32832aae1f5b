/*
 * A click starts the page's slide-out animation on its settings layout; the layout itself is not
 * hidden here.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.lockscreeen;

import android.view.View;

class AnimateClickListener implements View.OnClickListener {

    AnimateClickListener(LockScreenPage owner) {
        this.owner = owner;
    }

    final LockScreenPage owner;

    @Override
    public void onClick(View v) {
        owner.settingLayout.startAnimation(owner.slideOutAnimation);
    }
}
