/*
 * Sets horizontal spacing for the items of a RecyclerView: the first and last items get edgeSpace
 * on their outer side, and every other side gets innerSpace. In right-to-left layouts the outer
 * side is mirrored.
 */
package defPackage;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;

public final class EdgeSpaceItemDecoration extends RecyclerView.ItemDecoration {

    final RecyclerView recyclerView;
    final int edgeSpace;
    final int innerSpace;

    EdgeSpaceItemDecoration(RecyclerView recyclerView, int edgeSpace, int innerSpace) {
        this.recyclerView = recyclerView;
        this.edgeSpace = edgeSpace;
        this.innerSpace = innerSpace;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        Intrinsics.checkNotNullParameter(outRect, "outRect");
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(parent, "parent");
        Intrinsics.checkNotNullParameter(state, "state");
        super.getItemOffsets(outRect, view, parent, state);
        // This can be RecyclerView.NO_POSITION (-1) for a view the adapter no longer tracks. Such
        // a view falls into the middle-item branch unless the item count is 0.
        int childAdapterPosition = parent.getChildAdapterPosition(view);
        RecyclerView.Adapter adapter = parent.getAdapter();
        Intrinsics.checkNotNull(adapter);
        int itemCount = adapter.getItemCount();
        // A single-item list only takes this branch, so its trailing side gets innerSpace, not
        // edgeSpace.
        if (childAdapterPosition == 0) {
            // The direction comes from the RecyclerView given to the constructor, not from parent.
            // In RTL the first item's leading edge is on the right.
            if (this.recyclerView.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                outRect.right = this.edgeSpace;
                outRect.left = this.innerSpace;
                return;
            }
            outRect.left = this.edgeSpace;
            outRect.right = this.innerSpace;
        } else if (childAdapterPosition != itemCount - 1) {
            outRect.left = this.innerSpace;
            outRect.right = this.innerSpace;
        } else if (this.recyclerView.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            outRect.left = this.edgeSpace;
            outRect.right = this.innerSpace;
        } else {
            outRect.left = this.innerSpace;
            outRect.right = this.edgeSpace;
        }
    }
}
