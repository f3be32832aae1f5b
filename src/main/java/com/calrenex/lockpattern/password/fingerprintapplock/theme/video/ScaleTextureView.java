/*
 * Holds the content size and scale type that callers set, then builds a matrix in
 * updateTextureViewSize and hands it to TextureView.setTransform. The setters do not reapply the
 * matrix, so the update must be called after them. It must also be called once the view has a
 * size, and again whenever that size changes.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.theme.video;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Matrix;
import android.os.Build;
import android.util.AttributeSet;
import android.view.TextureView;

/**
 * TextureView that scales its content (of contentWidth x contentHeight) to the view by scaleType.
 */
public class ScaleTextureView extends TextureView {

    /** Names as written in the scaleType attribute. */
    public enum ScaleType {
        FIT_XY, CENTER_CROP, CENTER_INSIDE
    }

    /**
     * Defaults to CENTER_CROP when no type is set.
     */
    private ScaleType scaleType = ScaleType.CENTER_CROP;
    private int contentWidth;
    private int contentHeight;

    public ScaleTextureView(Context context) {
        super(context);
    }

    public ScaleTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScaleTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ScaleTextureView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setScaleType(ScaleType scaleType) {
        this.scaleType = scaleType;
    }

    public void setContentWidth(int contentWidth) {
        this.contentWidth = contentWidth;
    }

    public void setContentHeight(int contentHeight) {
        this.contentHeight = contentHeight;
    }

    /**
     * The texture is first stretched to the view; the matrix undoes that and applies the scale type,
     * centred in the view.
     */
    public void updateTextureViewSize() {
        float viewWidth = getWidth();
        float viewHeight = getHeight();
        Matrix matrix = new Matrix();
        // FIT_XY, a view not yet laid out, or an unknown content size all keep the identity
        // matrix, so the content stays stretched across the whole view.
        if (scaleType != ScaleType.FIT_XY && viewWidth > 0 && viewHeight > 0 && contentWidth > 0 && contentHeight > 0) {
            float sx = viewWidth / contentWidth;
            float sy = viewHeight / contentHeight;
            // Crop takes the larger ratio, so the content covers the view and overflows on one
            // side; inside takes the smaller, so it fits. Example: a 1080x1920 view with 1920x1080
            // content gives sx 0.5625 and sy 1.778, so crop uses 1.778.
            float scale = scaleType == ScaleType.CENTER_CROP ? Math.max(sx, sy) : Math.min(sx, sy);
            // Dividing by the view size makes each factor relative to the already stretched
            // texture. Continuing the example: x is 1.778*1920/1080 = 3.16 and y is
            // 1.778*1080/1920 = 1.0, so the width overflows and is cut evenly about the centre.
            matrix.setScale(scale * contentWidth / viewWidth, scale * contentHeight / viewHeight,
                    viewWidth / 2, viewHeight / 2);
        }
        // Always applied, so switching to FIT_XY replaces an earlier transform with the identity.
        setTransform(matrix);
    }
}
