/*
 * Runnable that attaches a given overlay view to a frame layout when it runs, so the caller
 * decides when the add happens by posting it.
 */
package com.calrenex.lockpattern.password.fingerprintapplock;

import android.widget.FrameLayout;

import com.calrenex.lockpattern.password.fingerprintapplock.view.TargetOverlayView;

class AddOverlayViewRunnable implements Runnable {
    final SettingActivity activity;
    final FrameLayout layout;

    final TargetOverlayView overlay;

    AddOverlayViewRunnable(SettingActivity activity, FrameLayout layout, TargetOverlayView overlay) {
        super();
        this.activity = activity;
        this.layout = layout;
        this.overlay = overlay;
    }

    @Override
    public void run() {
        // Minus one is MATCH_PARENT for both width and height, so the overlay covers the whole
        // layout.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(-1,-1);
        this.layout.addView(this.overlay,lp);
    }
}
