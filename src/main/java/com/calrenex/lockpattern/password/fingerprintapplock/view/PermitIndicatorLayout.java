/*
 * A LinearLayout that draws its own status marker at a fixed 28 dp from its left edge, vertically
 * centered. When checked it draws a filled dot in the enable color inside a stroked ring. When
 * unchecked it draws only the dot, in the disable color. All sizes are converted from dp once, in
 * initPaints, which each constructor calls.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.calrenex.lockpattern.password.fingerprintapplock.R;
import com.calrenex.lockpattern.password.fingerprintapplock.util.DensityUtil;

public class PermitIndicatorLayout extends LinearLayout {

    private int ringRadius;
    private int dotRadius;
    private int enableColor;
    private int disableColor;
    private int centerX;
    private int strokeWidth;
    private Paint fillPaint;
    private Paint strokePaint;
    private boolean checked;

    public PermitIndicatorLayout(Context context) {
        super(context);
        initPaints();
    }

    public PermitIndicatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }



    public PermitIndicatorLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    private void initPaints(){
        // setLayoutDirection exists only from API 17, so older versions keep their default
        // direction.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            setLayoutDirection(LAYOUT_DIRECTION_LTR);

        // ViewGroups skip onDraw by default, so without this the marker would never be drawn.
        setWillNotDraw(false);

        enableColor = getResources().getColor(R.color.indicator_enable);
        disableColor = getResources().getColor(R.color.indicator_disable);
        ringRadius = DensityUtil.dpToPx(getContext(), 4.2f);
        dotRadius = DensityUtil.dpToPx(getContext(), 2.2f);
        strokeWidth = DensityUtil.dpToPx(getContext(), 0.85f);
        centerX = DensityUtil.dpToPx(getContext(), 28f);

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);

        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
        // The ring is only drawn when checked, so its color is set once here and never changes.
        strokePaint.setColor(enableColor);
        strokePaint.setStrokeWidth(strokeWidth);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(checked){
            fillPaint.setColor(enableColor);
            // The center y uses integer division, so a height of 49 px puts it at 24.
            canvas.drawCircle(centerX, getHeight()/2, dotRadius, fillPaint);
            canvas.drawCircle(centerX, getHeight()/2, ringRadius, strokePaint);
        }else{
            fillPaint.setColor(disableColor);
            canvas.drawCircle(centerX, getHeight()/2, dotRadius, fillPaint);
        }
    }

    /**
     * Only stores the flag and requests a redraw; onDraw chooses the colors.
     */
    public void setChecked(boolean checked){
        this.checked = checked;
        invalidate();
    }
}
