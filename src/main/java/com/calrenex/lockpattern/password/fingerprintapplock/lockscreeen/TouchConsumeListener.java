/*
 * Returning true marks every touch on the view as handled, so none is passed on to the view's own
 * or its parent's handling.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.lockscreeen;

import android.view.MotionEvent;
import android.view.View;

class TouchConsumeListener implements View.OnTouchListener {

    TouchConsumeListener(LockScreenPage owner) {
        this.owner = owner;
    }

    final LockScreenPage owner;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
