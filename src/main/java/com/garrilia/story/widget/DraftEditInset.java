/*
 * Adds bottom space below the last adapter item of a RecyclerView so the end of the list is not
 * flush with the bottom edge. Every other item keeps its default offsets.
 */
package com.garrilia.story.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import story.presenter.ScreenUtil;

/**
 * Description:列表底部留白
 */
public final class DraftEditInset extends RecyclerView.ItemDecoration {

    /**
     * Converted to pixels once, when the class loads.
     */
    private static final int BOTTOM_OFFSET = ScreenUtil.dpToPx(80F);

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int position = parent.getChildAdapterPosition(view);
        RecyclerView.Adapter adapter = parent.getAdapter();
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (adapter == null || layoutManager == null) {
            return;
        }
        int itemCount = adapter.getItemCount();
        // A position past the end, as can happen during adapter changes, gets no extra space.
        if (position >= itemCount) {
            return;
        }
        // With 5 items, only position 4 gets the 80 dp gap.
        if (position == itemCount - 1) {
            outRect.bottom = BOTTOM_OFFSET;
        }
    }
}
