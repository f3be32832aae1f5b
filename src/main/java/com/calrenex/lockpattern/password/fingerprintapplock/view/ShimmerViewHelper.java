/*
 * Holds the callback interface through which a shimmer view reports that its animation can now be
 * set up.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.view;

import android.view.View;

/**
 * Shared parts of the shimmer views.
 */
public class ShimmerViewHelper {

    /** Told once the view has a size, so a pending shimmer can start. */
    public interface AnimationSetupCallback {
        void onAnimationSetupNeeded(View target);
    }
}
