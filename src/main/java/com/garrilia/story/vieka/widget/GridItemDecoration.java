/*
 * Adds divider gaps between RecyclerView grid items and paints divider bars over the list.
 * getItemOffsets reserves dividerWidth to the right of each item and dividerHeight below it. It
 * drops the bottom gap for items judged to be in the last row, or else the right gap for items
 * judged to be in the last column. Those checks use the span count of a GridLayoutManager or
 * StaggeredGridLayoutManager. onDrawOver paints a full-width bar under each attached child and a
 * full-height bar to its right, so bars from items in the same row or column overlap.
 */
package com.garrilia.story.vieka.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class GridItemDecoration extends RecyclerView.ItemDecoration {
    private final Paint dividerPaint;
    private final int dividerHeight;
    private final int dividerWidth;

    /**
     * color fills both kinds of bar; width is the thickness of vertical bars and height of
     * horizontal bars, both in pixels.
     */
    public GridItemDecoration(Context context, int color, int width, int height) {
        this.dividerWidth = width;
        this.dividerHeight = height;
        dividerPaint = new Paint();

        dividerPaint.setColor(color);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Horizontal bars are painted first, then vertical ones, with the same paint and on top of
        // the items.
        super.onDrawOver(c, parent, state);
        drawHorizontalDividers(c, parent);
        drawVerticalDividers(c, parent);
    }

    private void drawVerticalDividers(Canvas canvas, RecyclerView parent) {
        final int parentTop = parent.getPaddingTop();
        // Each vertical bar runs the full padded height of the list, not only the height of its
        // child.
        final int parentBottom = parent.getHeight() - parent.getPaddingBottom();
        final int childCount = parent.getChildCount();

        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params =
                    (RecyclerView.LayoutParams) child.getLayoutParams();

            // Starts just past the child's right margin, in the room getItemOffsets reserved.
            final int parentLeft = child.getRight() + params.rightMargin;
            final int parentRight = parentLeft + dividerWidth;

            canvas.drawRect(parentLeft, parentTop, parentRight, parentBottom, dividerPaint);
        }
    }

    private void drawHorizontalDividers(Canvas canvas, RecyclerView parent) {
        final int childCount = parent.getChildCount();
        final int parentLeft = parent.getPaddingLeft();
        final int parentRight = parent.getWidth() - parent.getPaddingRight();

        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params =
                    (RecyclerView.LayoutParams) child.getLayoutParams();

            // Starts just below the child's bottom margin and spans the list's padded width.
            final int parentTop = child.getBottom() + params.bottomMargin;
            final int parentBottom = parentTop + dividerHeight;
            canvas.drawRect(parentLeft, parentTop, parentRight, parentBottom, dividerPaint);
        }
    }

    /**
     * For a grid, or a vertical staggered grid, the last position in each span row counts; with 3
     * spans that is 2, 5, 8. For a horizontal staggered grid, items past the last full multiple of
     * spanCount count; with 10 items and 3 spans only 9 does, and with 9 items none does. Any
     * other manager gives false.
     */
    private boolean isLastColumn(RecyclerView parent, int position, int spanCount, int childCount) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();

        if (layoutManager instanceof GridLayoutManager) {
            if ((position + 1) % spanCount == 0) {
                return true;
            }
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            int orientation = ((StaggeredGridLayoutManager) layoutManager).getOrientation();
            if (orientation == StaggeredGridLayoutManager.VERTICAL) {
                if ((position + 1) % spanCount == 0) {
                    return true;
                }
            } else {
                childCount = childCount - childCount % spanCount;
                if (position >= childCount) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean isLastRow(RecyclerView parent, int position, int spanCount, int childCount) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();

        if (layoutManager instanceof GridLayoutManager) {
            // With 10 items and 3 spans, only position 9 is the last row. When the count is an
            // exact multiple, the final full row qualifies.
            if (position >= childCount - ((childCount - 1) % spanCount + 1)) {
                return true;
            }
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            int orientation = ((StaggeredGridLayoutManager) layoutManager).getOrientation();
            if (orientation == StaggeredGridLayoutManager.VERTICAL) {
                // Same remainder rule as the horizontal case in isLastColumn; an exact multiple of
                // spanCount marks no position.
                childCount = childCount - childCount % spanCount;
                if (position >= childCount) {
                    return true;
                }
            } else {
                // Every spanCount-th position counts here, such as 2, 5, 8 for 3 spans.
                if ((position + 1) % spanCount == 0) {
                    return true;
                }
            }
        }
        return false;
    }

    private int getSpanCount(RecyclerView parent) {
        // -1 is returned for any other layout manager; both isLast checks return false for those
        // managers before they use it.
        int spanCount = -1;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();

        if (layoutManager instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            spanCount = ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
        }
        return spanCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        // Layout position, which can differ from the adapter position while adapter changes are
        // pending.
        int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
        int spanCount = getSpanCount(parent);
        // The last-row and last-column checks use the adapter's total item count, not the number
        // of attached children.
        int childCount = parent.getAdapter().getItemCount();

        boolean isLastRow = isLastRow(parent, position, spanCount, childCount);
        boolean isLastColumn = isLastColumn(parent, position, spanCount, childCount);

        // A last-row item keeps its right gap and loses its bottom gap. Because this branch is
        // checked first, an item in both the last row and the last column still keeps its right
        // gap.
        if (isLastRow) {
            outRect.set(0, 0, dividerWidth, 0);
        } else if (isLastColumn) {
            outRect.set(0, 0, 0, dividerHeight);
        } else {
            outRect.set(0, 0, dividerWidth, dividerHeight);
        }
    }
}
