/*
 * Caps the measured height of a VerticalContainer at a maximum read from layout attributes.
 */
package com.garrilia.story.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

public class MaxHeightRecyclerView extends VerticalContainer{
    int maxHeight = 0;

    public MaxHeightRecyclerView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        readMaxHeight(context, attributeSet);
    }

    public MaxHeightRecyclerView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        readMaxHeight(context, attributeSet);
    }

    private void readMaxHeight(Context context, AttributeSet attributeSet) {
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet,
                com.garrilia.story.android.R.styleable.MaxHeightRecyclerView);
        // Attribute index 0 of the styleable; when it is absent the current 0 is kept, and
        // match_parent or wrap_content come back negative, so onMeasure ignores them.
        maxHeight = typedArray.getLayoutDimension(0, maxHeight);
        typedArray.recycle();
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        if (maxHeight > 0) {
             // Discards the parent's spec: with maxHeight 300, an exact 500 from the parent
             // becomes at most 300, and a parent limit of 200 is lifted to 300.
             heightSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthSpec, heightSpec);
    }
}
