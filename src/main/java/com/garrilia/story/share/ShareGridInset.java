/*
 * Adds vertical spacing to share grid cells, placing each cell in the first row or a later one by
 * its adapter position. All sizes are converted from dp to pixels once, in the constructor.
 */
package com.garrilia.story.share;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import story.presenter.DensityUtils;
import story.presenter.AppContext;

public class ShareGridInset extends RecyclerView.ItemDecoration {

    // 第一排距离顶部的距离
    private final int firstRowTopInset;
    // 最后一排底部距离的距离
    private final int lastRowBottomInset;
    // 排之间的间距
    private final int rowGapInset;

    /**
     * Number of columns; positions below it form the first row.
     */
    private final int spanCount;

    public ShareGridInset(int spanCount) {
        firstRowTopInset = (int) DensityUtils.dpToPx(24f, AppContext.getContext());
        lastRowBottomInset = (int) DensityUtils.dpToPx(18f, AppContext.getContext());
        rowGapInset = (int) DensityUtils.dpToPx(6f, AppContext.getContext());
        this.spanCount = spanCount;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // With 4 columns, positions 0..3 get 24dp above and 6dp below, while position 5 gets 6dp
        // above and 18dp below, so the two rows sit 12dp apart.
        if (parent.getChildAdapterPosition(view) < spanCount) {
            outRect.top = firstRowTopInset;
            outRect.bottom = rowGapInset;
        } else {
            outRect.top = rowGapInset;
            outRect.bottom = lastRowBottomInset;
        }
    }
}
