/*
 * Reserves room for dividers in getItemOffsets and paints them into that room in onDraw, both by
 * the same position tests. The divider's intrinsic height sets the gap, and its width spans the
 * list between the list's left and right padding.
 */
package com.pridaVio.android.pridaVio.customViews;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws a divider below each row of a vertical list; the ones above the first row and below the
 * last row only when asked.
 */
public class DividerDecoration extends RecyclerView.ItemDecoration {
    /**
     * Its intrinsic height is used as the gap height above or below rows, both when reserving
     * space and when setting draw bounds.
     */
    private final Drawable divider;
    private final boolean showFirst;
    private final boolean showLast;

    public DividerDecoration(Drawable divider, boolean showFirst, boolean showLast) {
        this.divider = divider;
        this.showFirst = showFirst;
        this.showLast = showLast;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Views being removed or not yet bound have no adapter position and get no offsets.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        if (position == 0 && showFirst) {
            outRect.top = divider.getIntrinsicHeight();
        }
        // Every row except the last gets a bottom gap. With 5 items, positions 0 to 3 get one, and
        // position 4 gets one only when showLast is set.
        if (position < state.getItemCount() - 1 || showLast) {
            outRect.bottom = divider.getIntrinsicHeight();
        }
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        // Dividers span the list width minus its horizontal padding, not the child's own width.
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == 0 && showFirst) {
                // The top divider fills the gap above the first row and ends at that child's top
                // edge.
                divider.setBounds(left, child.getTop() - divider.getIntrinsicHeight(), right, child.getTop());
                divider.draw(canvas);
            }
            if (position < state.getItemCount() - 1 || showLast) {
                divider.setBounds(left, child.getBottom(), right, child.getBottom() + divider.getIntrinsicHeight());
                divider.draw(canvas);
            }
        }
    }
}
