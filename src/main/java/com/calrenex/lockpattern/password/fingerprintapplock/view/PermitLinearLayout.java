/*
 * Walks from a view found by id up to this layout's direct child, then sets each child's selected
 * state by comparing it with that child.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Column of permission rows. highlightRow marks the row holding the given view as selected, so its
 * background tells it from the others, and clears the mark on every other row.
 */
public class PermitLinearLayout extends LinearLayout {

    public PermitLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void highlightRow(int viewId) {
        View row = findViewById(viewId);
        // Climbs until the parent is this layout, so a view nested inside a row still picks its
        // row. An unknown id leaves row null, and every child is deselected.
        while (row != null && row.getParent() != this) {
            row = (View) row.getParent();
        }
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(getChildAt(i) == row);
        }
    }
}
