/*
 * Removes the overlay from its frame layout on any touch on the view it listens to, undoing what
 * AddOverlayViewRunnable added.
 */
package com.calrenex.lockpattern.password.fingerprintapplock;

import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.calrenex.lockpattern.password.fingerprintapplock.view.TargetOverlayView;

class OverlayTouchListener implements View.OnTouchListener {
    final SettingActivity activity;

    final FrameLayout layout;
    final TargetOverlayView overlay;
    OverlayTouchListener(SettingActivity activity, FrameLayout layout, TargetOverlayView overlay) {
        super();
        this.activity = activity;
        this.layout = layout;
        this.overlay = overlay;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        this.layout.removeView(this.overlay);
        // Returning true consumes every touch event, so the view underneath receives none.
        return true;
    }
}
