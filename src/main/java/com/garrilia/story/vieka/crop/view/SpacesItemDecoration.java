/*
 * Adds horizontal padding only before the first and after the last RecyclerView item, putting it
 * on the start or end side according to the layout direction. The item count that marks the last
 * item is held here. It must be updated with setItemCount whenever the adapter's size changes.
 */
package com.garrilia.story.vieka.crop.view;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;

public final class SpacesItemDecoration extends RecyclerView.ItemDecoration {
    private int firstItemOffset;
    private int lastItemOffset;
    private int itemCount;

    public SpacesItemDecoration(int firstItemOffset, int lastItemOffset, int itemCount) {
        this.firstItemOffset = firstItemOffset;
        this.lastItemOffset = lastItemOffset;
        this.itemCount = itemCount;
    }

    public final void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        Intrinsics.checkNotNullParameter(outRect, "outRect");
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(parent, "parent");
        Intrinsics.checkNotNullParameter(state, "state");
        int layoutDirection = parent.getResources().getConfiguration().getLayoutDirection();
        int position = parent.getChildAdapterPosition(view);

        // With a single item this branch wins, so lastItemOffset is never applied.
        if (position == 0) {
            // In RTL the first item sits at the right, so its padding goes on the right side.
            if (layoutDirection == View.LAYOUT_DIRECTION_RTL) {
                outRect.left = 0;
                outRect.right = firstItemOffset;
            } else {
                outRect.left = firstItemOffset;
                outRect.right = 0;
            }
        } else if (position == itemCount - 1) {
            if (layoutDirection == View.LAYOUT_DIRECTION_RTL) {
                outRect.left = lastItemOffset;
                outRect.right = 0;
            } else {
                outRect.left = 0;
                outRect.right = lastItemOffset;
            }
        } else {
            // Top and bottom are never touched, so only horizontal spacing is added.
            outRect.left = 0;
            outRect.right = 0;
        }
    }
}
