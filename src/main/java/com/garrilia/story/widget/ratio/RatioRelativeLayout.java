/*
 * A RelativeLayout whose measure specs first pass through a RatioMeasurer. The measurer reads the
 * ratio attributes from the same attribute set and style as the layout, and it can replace one
 * spec with an exact size derived from the other. The square and aspect-ratio setters forward to
 * the measurer, which then requests a new layout.
 */
package com.garrilia.story.widget.ratio;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class RatioRelativeLayout extends RelativeLayout {

    private RatioMeasurer measurer;

    public RatioRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        measurer = RatioMeasurer.create(this, attrs);
    }

    public RatioRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        measurer = RatioMeasurer.create(this, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (measurer != null) {
            measurer.update(widthMeasureSpec, heightMeasureSpec);
            widthMeasureSpec = measurer.getMeasuredWidth();
            heightMeasureSpec = measurer.getMeasuredHeight();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setSquare(boolean toSquare) {
        if (measurer != null) {
            measurer.setSquare(toSquare);
        }
    }

    public void setAspectRatio(float aspectRatio) {
        if (measurer != null) {
            measurer.setAspectRatio(aspectRatio);
        }
    }
}
