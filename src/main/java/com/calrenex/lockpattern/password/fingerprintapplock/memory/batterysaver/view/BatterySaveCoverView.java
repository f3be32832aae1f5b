/*
 * Draws a circle centered in the view with a translucent fill and a 1.5 dp cyan outline. Its size
 * comes only from setRadius, which stores, logs and redraws, so the radius is zero and nothing
 * visible appears until it is called.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.memory.batterysaver.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.calrenex.lockpattern.password.fingerprintapplock.util.DensityUtil;

public class BatterySaveCoverView extends View {

    private Paint strokePaint;

    private Paint fillPaint;

    private float radius;

    private void initPaints() {
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The width is converted from dp so the outline keeps the same physical thickness across
        // screen densities.
        strokePaint.setStrokeWidth(DensityUtil.dpToPx(getContext(), 1.5f));
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(Color.parseColor("#14D4FF"));

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setColor(Color.parseColor("#1A003E5D"));
    }

    public BatterySaveCoverView(Context context) {
        super(context);
        initPaints();
    }

    public BatterySaveCoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public BatterySaveCoverView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    public float getRadius() {
        return radius;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Fill is drawn before the outline so the stroke stays on top; a radius above half the
        // view's smaller side is clipped at the view bounds.
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, fillPaint);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, strokePaint);

    }


    public void setRadius(float radius) {
        this.radius = radius;
        Log.i("BatterySaveCoverView", "setRadius: " + radius);
        invalidate();
    }
}
