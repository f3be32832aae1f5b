/*
 * A LinearLayout with only the two standard constructors, so it can be built in code or inflated
 * from XML; it adds no key handling itself.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The panel that the clean window slides over the lock overlay; back presses reach the overlay's
 * BackKeyRelativeLayout root.
 */
public class BackKeyLinearLayout extends LinearLayout {
    public BackKeyLinearLayout(Context context) {
        super(context);
    }

    public BackKeyLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
