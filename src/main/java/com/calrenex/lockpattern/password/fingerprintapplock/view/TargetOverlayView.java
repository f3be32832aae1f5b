/*
 * Fills its whole area with translucent black on every draw, cutting out a rectangle that matches
 * the target view's current position and size.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

/**
 * Dims the window it covers and leaves the target view's area clear, to point the user at it.
 */
public class TargetOverlayView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private View targetView;

    public TargetOverlayView(Context context) {
        super(context);
        paint.setColor(0xB3000000);
    }

    public void setTargetView(View targetView) {
        this.targetView = targetView;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        path.reset();
        // With EVEN_ODD, the target rectangle lies inside the full-view rectangle, so points there
        // are covered twice and stay unfilled, which leaves the hole.
        path.setFillType(Path.FillType.EVEN_ODD);
        path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        if (targetView != null) {
            int[] own = new int[2];
            int[] target = new int[2];
            getLocationInWindow(own);
            targetView.getLocationInWindow(target);
            // Both locations are window coordinates, so their difference places the target in this
            // view's own coordinates; for example, a target at (100, 300) and the overlay at (0,
            // 50) give a top-left of (100, 250).
            float left = target[0] - own[0];
            float top = target[1] - own[1];
            path.addRect(left, top, left + targetView.getWidth(), top + targetView.getHeight(), Path.Direction.CW);
        }
        canvas.drawPath(path, paint);
    }
}
