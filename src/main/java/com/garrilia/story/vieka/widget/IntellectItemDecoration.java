/*
 * Sets left and right gaps for list items: the first item gets edgeSpacing on its left, the last
 * item gets edgeSpacing on its right, and every other side uses leftSpacing or rightSpacing. Top
 * and bottom offsets are not changed.
 */
package com.garrilia.story.vieka.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;

public final class IntellectItemDecoration extends RecyclerView.ItemDecoration {
    private final int edgeSpacing;
    private final int leftSpacing;
    private final int rightSpacing;

    public IntellectItemDecoration(int edgeSpacing, int leftSpacing, int rightSpacing) {
        this.edgeSpacing = edgeSpacing;
        this.leftSpacing = leftSpacing;
        this.rightSpacing = rightSpacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        Intrinsics.checkNotNullParameter(outRect, "outRect");
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(parent, "parent");
        Intrinsics.checkNotNullParameter(state, "state");
        RecyclerView.Adapter adapter = parent.getAdapter();
        Integer count;
        if (adapter == null) {
            count = null;
        } else {
            count = adapter.getItemCount();
        }
        // Without an adapter the offsets are left as they came in.
        if (count == null) {
            return;
        }
        int itemCount = count - 1;
        int position = parent.getChildAdapterPosition(view);
        // Position 0 is checked first, so a one-item list gets edgeSpacing on the left and
        // rightSpacing on the right. A view with no adapter position (-1) falls into the middle
        // case unless the count is zero.
        if (position == 0) {
            outRect.left = edgeSpacing;
            outRect.right = rightSpacing;
        } else if (position == itemCount) {
            outRect.left = leftSpacing;
            outRect.right = edgeSpacing;
        } else {
            outRect.left = leftSpacing;
            outRect.right = rightSpacing;
        }
    }
}
