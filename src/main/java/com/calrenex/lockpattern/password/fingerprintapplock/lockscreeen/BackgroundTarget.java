package com.calrenex.lockpattern.password.fingerprintapplock.lockscreeen;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

class BackgroundTarget extends O00000o.O000000o.O000000o.O0000O0o.O000000o.O00000oo_2<Bitmap> {
    final LockScreenWindow window;

    /**
     * The width and height are passed to the superclass unchanged.
     */
    BackgroundTarget(LockScreenWindow window, int width, int height) {
        super(width, height);
        this.window = window;
    }

    @Override
    public void O000000o(Bitmap bitmap, O00000o.O000000o.O000000o.O0000O0o.O00000Oo.O00000Oo_2<? super Bitmap> transition) {
        // A null bitmap keeps the current background.
        if (bitmap == null) {
            return;
        }
        window.rootLayout.setBackground(new BitmapDrawable(window.context.getResources(), bitmap));
    }
}
