/*
 * Glide target that receives a bitmap decoded at the width and height given to the constructor and
 * sets it as the background of the lock screen window's root layout, using the window context's
 * resources.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.lockscreeen;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

class BackgroundTarget extends SimpleTarget<Bitmap> {
    final LockScreenWindow window;

    BackgroundTarget(LockScreenWindow window, int width, int height) {
        super(width, height);
        this.window = window;
    }

    @Override
    public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
        // A null bitmap returns early and leaves the current background in place.
        if (bitmap == null) {
            return;
        }
        window.rootLayout.setBackground(new BitmapDrawable(window.context.getResources(), bitmap));
    }
}
