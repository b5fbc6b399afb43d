/*
 * Gives each item in a RecyclerView a 14 dp left and top gap, converted to pixels once per
 * decoration instance using the application context, and gives the item at the last adapter
 * position a 14 dp right gap as well. No offsets are set when the list has no adapter.
 */
package com.garrilia.story.adapter.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.garrilia.story.BaseApplication;

import story.presenter.DensityUtils;

public final class MemoryItemDecoration extends RecyclerView.ItemDecoration {
    private final int horizontalSpacing = (int) DensityUtils.dp2px(14f, BaseApplication.Companion.getContext());
    private final int topSpacing = (int) DensityUtils.dp2px(14f, BaseApplication.Companion.getContext());

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // 没有 Adapter 时不设置间距
        Integer itemCount = parent.getAdapter() == null ? null : parent.getAdapter().getItemCount();
        if (null == itemCount) return;
        int count = itemCount;
        // Example: with 5 items, only position 4 gets the right gap.
        if (parent.getChildAdapterPosition(view) == count - 1) {
            outRect.left = horizontalSpacing;
            outRect.right = horizontalSpacing;
            outRect.top = topSpacing;
        } else {
            outRect.left = horizontalSpacing;
            outRect.top = topSpacing;
        }
    }
}
