/*
 * Round progress dot for one setup step. fill and reset each start a 300 ms animator running from
 * 0 to 1 or from 1 to 0; its update and end listeners receive this view and drive the animating
 * flag and fraction that onDraw reads.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.view;

import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * One step of the passcode setup guide: a dot that fills when the step is done (fill) and empties
 * again when the step restarts (reset).
 */
public class GuideNumView extends View {
    boolean animating;
    final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    int activeColor = 0xFFFFFFFF;
    int inactiveColor = 0x55FFFFFF;
    /**
     * Size of the active dot as a share of the full radius while animating: 0 draws none of it, 1
     * covers the inactive dot.
     */
    float fraction;

    public GuideNumView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Setting the inactive colour here means a fresh view draws the empty dot before any
        // animation runs.
        paint.setColor(inactiveColor);
    }

    public void fill() {
        run(0f, 1f, new GuideNumFadeInListener(this));
    }

    public void reset() {
        run(1f, 0f, new GuideNumFadeOutListener(this));
    }

    private void run(float from, float to, AnimatorListenerAdapter listener) {
        // A new animator starts on every call, and nothing cancels an earlier one that is still
        // running.
        ValueAnimator animator = ValueAnimator.ofFloat(from, to).setDuration(300);
        animator.addUpdateListener(new GuideNumUpdateListener(this));
        animator.addListener(listener);
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The dot fits the shorter side: a 40x30 view gives centre (20,15) and radius 15.
        float radius = Math.min(cx, cy);
        if (animating) {
            // The active dot grows over the inactive one while the step fills, and shrinks back.
            paint.setColor(inactiveColor);
            canvas.drawCircle(cx, cy, radius, paint);
            paint.setColor(activeColor);
            canvas.drawCircle(cx, cy, radius * fraction, paint);
        } else {
            // When not animating, the colour is whatever the paint last held.
            canvas.drawCircle(cx, cy, radius, paint);
        }
    }
}
