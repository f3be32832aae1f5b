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
        int Left = activity.previewImage.getLeft();
        int Width = activity.closeButton.getWidth();
        // For example, preview left 100 and button width 40 give 80, so the button straddles the
        // corner.
        Left = Left - (Width / 2);

        int Top = activity.previewImage.getTop();
        int Height = activity.closeButton.getHeight();
        Top = Top - (Height / 2);

        Log.i("onGlobalLayout","left:" + Left);
        Log.i("onGlobalLayout","top:" + Top);

        int Right = Left + activity.closeButton.getWidth();
        int Bottom = Top + activity.closeButton.getHeight();
        // Runs on every global layout pass, reapplying this position after each relayout of the
        // parent.
        activity.closeButton.layout(Left, Top, Right , Bottom);
    }
}
