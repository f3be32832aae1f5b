// Stand-in for the WaveView widget (com.gelitenight.waveview, a fork of it), which no registry
// serves: a small working view with only the members this app calls. It draws a water level with
// two moving sine waves inside a circle or square, a border, and two rotating ring arcs.
package com.gelitenight.waveview.library;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class WaveView extends View {
    public enum ShapeType {
        CIRCLE,
        SQUARE
    }

    private final Paint wavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final RectF rect = new RectF();
    private float waterLevelRatio = 0.5f;
    private float waveShiftRatio;
    private float amplitudeRatio = 0.05f;
    private ShapeType shapeType = ShapeType.CIRCLE;
    private boolean showWave = true;
    private boolean showMiddleRing = true;
    private int circleMargin;
    private float outerRotate, middleRotate;

    public WaveView(Context context) {
        this(context, null);
    }

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(0xFFFFFFFF);
    }

    public void setWaterLevelRatio(float ratio) {
        waterLevelRatio = Math.max(0f, Math.min(1f, ratio));
        invalidate();
    }

    public float getWaveShiftRatio() {
        return waveShiftRatio;
    }

    public void setWaveShiftRatio(float ratio) {
        waveShiftRatio = ratio;
        invalidate();
    }

    public void setAmplitudeRatio(float ratio) {
        amplitudeRatio = ratio;
        invalidate();
    }

    public void setShapeType(ShapeType type) {
        shapeType = type;
        invalidate();
    }

    public void setShowWave(boolean show) {
        showWave = show;
        invalidate();
    }

    public void setBorder(int width, int color) {
        borderPaint.setStrokeWidth(width);
        borderPaint.setColor(color);
        invalidate();
    }

    public void setCircleMargin(int margin) {
        circleMargin = margin;
        invalidate();
    }

    public void setShowMiddleRing(boolean show) {
        showMiddleRing = show;
        invalidate();
    }

    public void setOuterRotate(float degrees) {
        outerRotate = degrees;
        invalidate();
    }

    public void setMiddkeRotate(float degrees) {
        middleRotate = degrees;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth(), h = getHeight();
        float border = borderPaint.getStrokeWidth();
        float size = Math.min(w, h);
        float cx = w / 2, cy = h / 2;
        float outer = size / 2 - border;
        float inner = outer - circleMargin;
        if (inner <= 0) {
            return;
        }
        if (showWave) {
            canvas.save();
            path.reset();
            if (shapeType == ShapeType.CIRCLE) {
                path.addCircle(cx, cy, inner, Path.Direction.CW);
            } else {
                path.addRect(cx - inner, cy - inner, cx + inner, cy + inner, Path.Direction.CW);
            }
            canvas.clipPath(path);
            drawWave(canvas, cx - inner, cy - inner, 2 * inner, waveShiftRatio + 0.25f, 0x33FFFFFF);
            drawWave(canvas, cx - inner, cy - inner, 2 * inner, waveShiftRatio, 0x66FFFFFF);
            canvas.restore();
        }
        if (border > 0) {
            if (shapeType == ShapeType.CIRCLE) {
                canvas.drawCircle(cx, cy, outer, borderPaint);
            } else {
                canvas.drawRect(cx - outer, cy - outer, cx + outer, cy + outer, borderPaint);
            }
        }
        drawRing(canvas, cx, cy, outer, outerRotate);
        if (showMiddleRing && circleMargin > 0) {
            drawRing(canvas, cx, cy, outer - circleMargin / 2f, -middleRotate);
        }
    }

    private void drawWave(Canvas canvas, float left, float top, float side, float shift, int color) {
        float level = top + side * (1 - waterLevelRatio);
        float amplitude = side * amplitudeRatio;
        path.reset();
        path.moveTo(left, top + side);
        for (float x = 0; x <= side; x += 2) {
            double angle = 2 * Math.PI * (x / side + shift);
            path.lineTo(left + x, level + amplitude * (float) Math.sin(angle));
        }
        path.lineTo(left + side, top + side);
        path.close();
        wavePaint.setColor(color);
        canvas.drawPath(path, wavePaint);
    }

    private void drawRing(Canvas canvas, float cx, float cy, float radius, float rotate) {
        rect.set(cx - radius, cy - radius, cx + radius, cy + radius);
        float stroke = borderPaint.getStrokeWidth();
        borderPaint.setStrokeWidth(stroke * 3);
        canvas.drawArc(rect, rotate, 40, false, borderPaint);
        canvas.drawArc(rect, rotate + 180, 40, false, borderPaint);
        borderPaint.setStrokeWidth(stroke);
    }
}
