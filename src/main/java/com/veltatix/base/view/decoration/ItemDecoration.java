/*
 * Gives every item of a RecyclerView the same fixed offsets, all set once through a constructor.
 */
package com.veltatix.base.view.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ItemDecoration extends RecyclerView.ItemDecoration {
    private int left;
    private int right;
    private int top;
    private int bottom;

    public ItemDecoration() {
    }

    /**
     * Sets horizontal offsets only; top and bottom stay 0.
     */
    public ItemDecoration(int left, int right) {
        this.left = left;
        this.right = right;
    }

    /**
     * Arguments come in the order left, top, right, bottom.
     */
    public ItemDecoration(int left, int top, int right, int bottom) {
        this.left = left;
        this.right = right;
        this.top = top;
        this.bottom = bottom;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The base call zeroes the rect, then all four sides are overwritten with the stored
        // values.
        super.getItemOffsets(outRect, view, parent, state);
        outRect.left = left;
        outRect.top = top;
        outRect.right = right;
        outRect.bottom = bottom;
    }
}
