/*
 * Draws its text through a horizontal gradient whose bright middle is moved by gradientX, but only
 * while shimmering is on. Each size change rebuilds the gradient. The first change to a nonzero
 * width marks the view set up and fires, then drops, any registered setup callback. A callback
 * registered after that is never fired, so callers check isSetUp() first.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A text view across which ShimmerAnimator sweeps a light band: gradientX is the band's position.
 * The view counts as set up once it has a width, and then runs the pending setup callback.
 */
public class ShimmerTextView extends TextView {
    private final Matrix matrix = new Matrix();
    private LinearGradient gradient;
    private ShimmerViewHelper.AnimationSetupCallback setupCallback;
    private boolean setUp;
    private boolean shimmering;
    private float gradientX;

    public ShimmerTextView(Context context) {
        super(context);
    }

    public ShimmerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isSetUp() {
        return setUp;
    }

    public void setAnimationSetupCallback(ShimmerViewHelper.AnimationSetupCallback callback) {
        setupCallback = callback;
    }

    public void setShimmering(boolean shimmering) {
        this.shimmering = shimmering;
    }

    public float getGradientX() {
        return gradientX;
    }

    public void setGradientX(float gradientX) {
        this.gradientX = gradientX;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int base = getCurrentTextColor();
        // The gradient spans x from -w to 0, with the base colour at both ends and white in the
        // middle, and CLAMP paints the base colour beyond that span; the text colour is sampled
        // here, at resize time.
        gradient = new LinearGradient(-w, 0, 0, 0, new int[]{base, Color.WHITE, base},
                new float[]{0f, 0.5f, 1f}, Shader.TileMode.CLAMP);
        if (!setUp && w > 0) {
            setUp = true;
            if (setupCallback != null) {
                setupCallback.onAnimationSetupNeeded(this);
                setupCallback = null;
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (shimmering && gradient != null) {
            // Shifts by twice gradientX. With w=200, gradientX=0 keeps the white at x=-100, off
            // the text, and gradientX=100 moves it to x=100, the centre.
            matrix.setTranslate(2 * gradientX, 0);
            gradient.setLocalMatrix(matrix);
            getPaint().setShader(gradient);
        } else {
            // Cleared so the shared paint does not keep the gradient once shimmering stops.
            getPaint().setShader(null);
        }
        super.onDraw(canvas);
    }
}
