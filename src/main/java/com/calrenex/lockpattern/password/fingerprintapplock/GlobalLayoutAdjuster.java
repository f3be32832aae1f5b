/*
 * After each global layout pass it moves the theme detail close button so that its center lands on
 * the preview image's top-left corner, keeping the button's size.
 */
package com.calrenex.lockpattern.password.fingerprintapplock;

import android.util.Log;
import android.view.ViewTreeObserver;

class GlobalLayoutAdjuster implements ViewTreeObserver.OnGlobalLayoutListener {
    final ThemeDetailActivity activity;

    GlobalLayoutAdjuster(ThemeDetailActivity activity)
    {
        super();
        this.activity = activity;
    }

    // Centers the close button on the preview's top-left corner
    @Override
    public void onGlobalLayout() {
        int left = activity.previewImage.getLeft();
        int width = activity.closeButton.getWidth();
        // Shift left by half the button width; for example, preview left 40 and width 30 give left
        // 25.
        left = left - (width / 2);

        int top = activity.previewImage.getTop();
        int height = activity.closeButton.getHeight();
        top = top - (height / 2);

        Log.i("onGlobalLayout","left:" + left);
        Log.i("onGlobalLayout","top:" + top);

        int right = left + activity.closeButton.getWidth();
        int bottom = top + activity.closeButton.getHeight();
        // Placing the button with layout() directly keeps its current width and height.
        activity.closeButton.layout(left, top, right , bottom);
    }
}
