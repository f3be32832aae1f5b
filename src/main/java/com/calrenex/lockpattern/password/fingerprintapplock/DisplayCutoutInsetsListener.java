/*
 * Pushes a view below a display cutout by setting its top margin to the cutout's safe top inset
 * each time insets are applied.
 */
package com.calrenex.lockpattern.password.fingerprintapplock;

import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;
import android.widget.RelativeLayout;

class DisplayCutoutInsetsListener implements View.OnApplyWindowInsetsListener {
    final SetupPasswordActivity activity;

    DisplayCutoutInsetsListener(SetupPasswordActivity activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    public WindowInsets onApplyWindowInsets(View view, WindowInsets windowInsets) {
        DisplayCutout displayCutout = windowInsets.getDisplayCutout();
        if (displayCutout != null) {
            // The cast requires the view to sit in a RelativeLayout; with no cutout the margin is
            // left unchanged, and insets are always returned as given, not consumed.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
            layoutParams.topMargin = displayCutout.getSafeInsetTop();
            view.setLayoutParams(layoutParams);
        }
        return windowInsets;
    }
}
