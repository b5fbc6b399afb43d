/*
 * Sets horizontal offsets for grid items column by column, with each later column taking its left
 * inset from a right offset recorded earlier in offsetList.
 */
package com.veltatix.base.view.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.veltatix.base.utils.DisplayUtils;

import java.util.List;

public class GridItemDecoration extends RecyclerView.ItemDecoration {
    private int itemSpacing;
    private int parentWidth;
    private int spanCount;
    private List<Integer> offsetList;
    int gridWidth;

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int pos = parent.getChildAdapterPosition(view);
        // When the spacing leaves no width, outRect is left untouched.
        if (parentWidth - spanCount * itemSpacing <= 0) {
            return;
        }
        int dx = DisplayUtils.dp2px(3.0F);
        // Example: parentWidth 1080 and spanCount 3 give 360 per column; the first column gets
        // left = 3dp and right = 360 - itemSpacing - left, and that right value is appended.
        int worldWidth = (int) (parentWidth / spanCount);
        if (pos % spanCount == 0) {
            outRect.left = dx;
            outRect.right = worldWidth - itemSpacing - outRect.left;
            offsetList.add(outRect.right);
        } else if (pos % spanCount == spanCount - 1) {
            // Reads offsetList at index column-1, which matches values in the order they were
            // added; the middle and last columns are computed the same way.
            outRect.left = gridWidth - offsetList.get(pos % spanCount - 1);
            outRect.right = worldWidth - itemSpacing - outRect.left;
            offsetList.add(outRect.right);
        } else {
            outRect.left = gridWidth - offsetList.get(pos % spanCount - 1);
            outRect.right = worldWidth - itemSpacing - outRect.left;
            offsetList.add(outRect.right);
        }
    }
}
