/*
 * Measures children into rows with one wrap rule, then lays them out again with the same rule, so
 * the positions match the measured height. Each row is as tall as its tallest child including
 * margins, and rows stack with no gap between them. Right-to-left layout mirrors only the
 * horizontal positions.
 */
package com.garrilia.story.widget.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out in rows from the start edge. With a column limit each row holds at most
 * that many children; without one a row ends where the width does.
 */
public class FlowLayout extends ViewGroup {
    /**
     * Zero or less means no column limit.
     */
    private int maxColumnCount;

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaxColumnCount(int maxColumnCount) {
        this.maxColumnCount = maxColumnCount;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // With a column limit, or with no width constraint, the width limit is effectively
        // infinite, so only the count wraps.
        int maxWidth = widthMode == MeasureSpec.UNSPECIFIED || maxColumnCount > 0
                ? Integer.MAX_VALUE : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int lineWidth = 0;
        int lineHeight = 0;
        int width = 0;
        int height = 0;
        int column = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // Each child is measured against the full width, regardless of what the row already
            // holds.
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            boolean wrap = maxColumnCount > 0 ? column >= maxColumnCount : lineWidth + w > maxWidth;
            // The column check keeps a child wider than the row from leaving an empty row before
            // it. With room for 300 and children 120 wide, the third child reaches 360 and wraps.
            // That leaves rows of 240 and 120 and a content width of 240.
            if (wrap && column > 0) {
                width = Math.max(width, lineWidth);
                height += lineHeight;
                lineWidth = 0;
                lineHeight = 0;
                column = 0;
            }
            lineWidth += w;
            lineHeight = Math.max(lineHeight, h);
            column++;
        }
        width = Math.max(width, lineWidth) + getPaddingLeft() + getPaddingRight();
        height += lineHeight + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        boolean rtl = getLayoutDirection() == LAYOUT_DIRECTION_RTL;
        // The breaks are decided from the final width, not from the measure spec.
        int maxWidth = maxColumnCount > 0 ? Integer.MAX_VALUE : getWidth() - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int y = getPaddingTop();
        int lineHeight = 0;
        int column = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            boolean wrap = maxColumnCount > 0 ? column >= maxColumnCount : x + w > maxWidth;
            if (wrap && column > 0) {
                x = 0;
                y += lineHeight;
                lineHeight = 0;
                column = 0;
            }
            // In right-to-left layout, x counts from the right padding edge. For example, with
            // width 400, no padding and x 0, a child 80 wide with margins of 10 gives w 100 and
            // left 310, so it spans 310 to 390.
            int left = rtl ? getWidth() - getPaddingRight() - x - w + lp.leftMargin : getPaddingLeft() + x + lp.leftMargin;
            int top = y + lp.topMargin;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            x += w;
            lineHeight = Math.max(lineHeight, h);
            column++;
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    /**
     * Measure and layout cast every child's params to MarginLayoutParams; rejecting other types
     * here makes addView convert them with generateLayoutParams(p).
     */
    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }
}
