/*
 * Adds a fixed gap after every item in a RecyclerView. The gap comes from the constructor and goes
 * on the right in left-to-right layouts and on the left in right-to-left ones.
 */
package com.garrilia.story.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;
public final class RecommendSpacesItemDecoration extends RecyclerView.ItemDecoration {

    private final int spacing;

    public RecommendSpacesItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        Intrinsics.checkNotNullParameter(outRect, "outRect");
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(parent, "parent");
        Intrinsics.checkNotNullParameter(state, "state");
        // The direction is read from the item view's configuration, so an RTL locale moves the gap
        // to the left edge. There is no position check, so the last item gets the gap too.
        if (view.getContext().getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            outRect.left = spacing;
        } else {
            outRect.right = spacing;
        }
    }
}
