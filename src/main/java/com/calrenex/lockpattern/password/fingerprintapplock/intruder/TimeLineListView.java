/*
 * A ListView that paints a thin grey vertical bar down its full height behind its rows. The bar's
 * width and its distance from the left edge are converted from dp once in init, and onDraw paints
 * the bar on every draw pass.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.intruder;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ListView;

import com.calrenex.lockpattern.password.fingerprintapplock.util.DensityUtil;

public class TimeLineListView extends ListView {
    private Paint paint;
    private float lineWidth;
    private float lineOffset;

    public TimeLineListView(Context context) {
        super(context);
        init();
    }

    public TimeLineListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TimeLineListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Clears the ViewGroup default that lets a view skip onDraw, so the bar below is drawn.
        setWillNotDraw(false);

        paint = new Paint();
        paint.setColor(Color.parseColor("#FFCCCCCC"));
        // The bar is 1.5 dp wide and starts 12 dp from the left edge, both in pixels. At a density
        // of 2, for example, it spans x 24 to 27.
        lineWidth = DensityUtil.dpToPx(getContext(), 1.5F);
        lineOffset = DensityUtil.dpToPx(getContext(), 12.0F);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        Log.i("TimeLineListView", "dispatchDraw: ");
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Log.i("TimeLineListView", "onDraw");

        // A bar lineWidth wide at x = lineOffset, full height. onDraw runs before the children
        // draw, so rows paint over it.
        canvas.drawRect(lineOffset, 0, lineOffset + lineWidth, getHeight(), paint);
    }
}
