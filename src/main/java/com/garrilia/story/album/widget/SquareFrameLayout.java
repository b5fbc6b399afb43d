/*
 * A FrameLayout kept square by measuring with the width spec for both dimensions.
 */
package com.garrilia.story.album.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Width : Height = 1 : 1
 */
public class SquareFrameLayout extends FrameLayout {
    public SquareFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width spec doubles as the height spec, so a view exactly 300px wide is also 300px
        // tall.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
