/*
 * Spaces a grid so that each column gets an equal share of the gaps, with or without outer edges,
 * and can give the last item extra room at the bottom.
 */
package com.garrilia.story.album.loader;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cn.prime.story.android.R;

/**
 * 本地媒体资源间距
 */
public class MediaGridInset extends RecyclerView.ItemDecoration {

    private int spanCount;
    private int spacing;
    private boolean includeEdge;
    private boolean hasBottomPadding;

    public MediaGridInset(int spanCount, int spacing, boolean includeEdge, boolean hasBottomPadding) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
        this.hasBottomPadding = hasBottomPadding;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            // Falls back to the layout position when the view has no adapter position, as during
            // removal.
            position = parent.getChildLayoutPosition(view);
        }
        int column = position % spanCount;
        int adapterCount = parent.getAdapter().getItemCount();

        if (includeEdge) {
            // With spanCount 3 and spacing 12, the columns get left/right insets of 12/4, 8/8 and
            // 4/12, so every gap and both outer edges are 12.
            outRect.left = spacing - column * spacing / spanCount;
            outRect.right = (column + 1) * spacing / spanCount;
            if (position < spanCount) {
                outRect.top = spacing;
            }
            outRect.bottom = spacing;
        } else {
            // Without edges, the same values give 0/8, 4/4 and 8/0, so inner gaps stay 12 and
            // outer edges are 0.
            outRect.left = column * spacing / spanCount;
            outRect.right = spacing - (column + 1) * spacing / spanCount;
            if (position >= spanCount) {
                outRect.top = spacing;
            }
        }

        if (hasBottomPadding) {
            // the last item gets extra bottom space
            if (position == --adapterCount) {
                outRect.bottom = view.getContext().getResources().getDimensionPixelSize(R.dimen.j) + view.getContext().getResources().getDimensionPixelSize(R.dimen.k) + spacing;
            }
        }

    }
}
