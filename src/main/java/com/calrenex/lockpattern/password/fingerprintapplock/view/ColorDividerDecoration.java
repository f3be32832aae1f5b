/*
 * Draws solid-color dividers between the visible items of a RecyclerView and reserves space for
 * them. getItemOffsets adds dividerSize of extra space after every item: to its right when
 * orientation is 0, below it otherwise. onDraw then paints a ColorDrawable strip into that space
 * after each child except the last visible one. The strip spans the list's inner width or height
 * between its paddings.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.view;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ColorDividerDecoration extends RecyclerView.ItemDecoration {
    /**
     * A single drawable is reused for every strip; only its bounds change before each draw.
     */
    private final Drawable divider;
    private final int dividerSize;
    private final int orientation;

    public ColorDividerDecoration(int color, int dividerSize, int orientation) {
        this.divider = new ColorDrawable(color);
        this.dividerSize = dividerSize;
        this.orientation = orientation;
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView recyclerView, RecyclerView.State state) {
        int i;
        int width;
        int paddingTop;
        int paddingBottom;
        int childCount;
        int i2;
        int i3;
        int i4;
        // Orientation 0 lays the children out side by side: dividers go to the right of each child
        if (this.orientation == 0) {
            paddingTop = recyclerView.getPaddingTop();
            paddingBottom = recyclerView.getHeight() - recyclerView.getPaddingBottom();
            childCount = recyclerView.getChildCount();
            // The loop stops at childCount - 1, so no strip follows the last visible child. With
            // zero or one child the loop does not run at all.
            for (i2 = 0; i2 < childCount - 1; i2++) {
                View childAt = recyclerView.getChildAt(i2);
                i3 = ((RecyclerView.LayoutParams) childAt.getLayoutParams()).rightMargin + childAt.getRight();
                i4 = this.dividerSize + i3;
                this.divider.setBounds(i3, paddingTop, i4, paddingBottom);
                this.divider.draw(canvas);
            }
            return;
        }
        // Any orientation other than 0 is handled as a vertical list, with a full-width strip
        // below each child.
        int paddingLeft = recyclerView.getPaddingLeft();
        width = recyclerView.getWidth() - recyclerView.getPaddingRight();
        childCount = recyclerView.getChildCount();
        for (i = 0; i < childCount - 1; i++) {
            View childAt2 = recyclerView.getChildAt(i);
            // Here paddingTop and paddingBottom are reused to hold the strip's top and bottom
            // edges: the child's bottom plus its bottomMargin, then that value plus dividerSize.
            paddingTop = ((RecyclerView.LayoutParams) childAt2.getLayoutParams()).bottomMargin + childAt2.getBottom();
            paddingBottom = this.dividerSize + paddingTop;
            this.divider.setBounds(paddingLeft, paddingTop, width, paddingBottom);
            this.divider.draw(canvas);
        }
    }

    @Override
    public void getItemOffsets(Rect rect, View view, RecyclerView recyclerView, RecyclerView.State state) {
        // The offset must match the side onDraw paints on, or the strips would overlap the items.
        if (this.orientation == 0) {
            rect.set(0, 0, this.dividerSize, 0);
        } else {
            rect.set(0, 0, 0, this.dividerSize);
        }
    }
}
