/*
 * Measures its children, a cover image and a video view from an inflated layout, at one shared
 * size derived from the width and an aspect ratio (width divided by height), and places them all
 * in the same spot. onMeasure decides where that box sits between a head band at the top and
 * bottom and button bands below. It stores offsets that onLayout then applies to every visible
 * child, so layout depends on the latest measure pass. A ratio of 0 or less, which is the default,
 * falls back to plain FrameLayout behaviour.
 */
package com.garrilia.story.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import defPackage.VideoPlayView;

public class VideoRatioFrameLayout extends FrameLayout {

    private ImageView coverView;
    private VideoPlayView playVideoView;

    public VideoRatioFrameLayout(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public VideoRatioFrameLayout(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        LayoutInflater.from(context).inflate(cn.prime.story.android.R.layout.mu, this);
        coverView = findViewById(cn.prime.story.android.R.id.q4);
        playVideoView = findViewById(cn.prime.story.android.R.id.aim);
    }

    public ImageView getCoverView() {
        return coverView;
    }

    public VideoPlayView getPlayVideoView() {
        return playVideoView;
    }

    /**
     * Band heights in pixels used by onMeasure. Setting them does not request a layout, so they
     * apply from the next measure pass.
     */
    private int headHeight;
    private int bottomHeight;
    private int bottomButtonHeight;

    public void setHeadHeight(int height) {
        this.headHeight = height;
    }

    public void setBottomHeight(int height) {
        this.bottomHeight = height;
    }

    public void setBottomButtonHeight(int height) {
        this.bottomButtonHeight = height;
    }

    /**
     * Equal values return early to avoid a redundant layout pass; any change requests one.
     */
    public void setRatio(float ratio) {
        if (this.ratio == ratio)
            return;
        this.ratio = ratio;
        requestLayout();
    }

    /**
     * 按宽高比计算子 View 的尺寸，并根据头部、底部及底部按钮的高度决定子 View 的偏移。
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (this.ratio <= 0.0F) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        float childWidth = width;
        float childHeight = childWidth / this.ratio;
        // available is the height left between the head and both bottom bands. For example, height
        // 2000 with head 100, bottom 200 and button 100 gives 1600.
        float available = height - this.headHeight - this.bottomHeight - this.bottomButtonHeight;
        // When the box is clearly smaller than the free area, it is centred in that area at full
        // width. With width 1080 and ratio 1, childHeight 1080 is below 1400, so margin is 260,
        // the top is 360 and the bottom inset is 560, adding up to 2000.
        if (childHeight < available - this.bottomButtonHeight * 2) {
            float margin = (available - childHeight) / 2.0F;
            this.offsetX = 0;
            this.offsetY = (int) (this.headHeight + margin);
            this.insetRight = 0;
            this.insetBottom = (int) (margin + this.bottomHeight + this.bottomButtonHeight);
        } else if (childHeight < available - this.bottomButtonHeight) {
            this.offsetX = 0;
            this.offsetY = this.headHeight;
            this.insetRight = 0;
            this.insetBottom = (int) (available - childHeight + this.bottomHeight + this.bottomButtonHeight);
        } else if (childHeight < available) {
            float scaledWidth = this.ratio * available;
            this.offsetX = ((int) ((childWidth - scaledWidth) / 2.0F));
            this.offsetY = this.headHeight;
            this.insetRight = this.offsetX;
            this.insetBottom = (this.bottomHeight + this.bottomButtonHeight);
            childWidth = scaledWidth;
            childHeight = available;
        } else if (childHeight < this.bottomButtonHeight + available) {
            childHeight = this.bottomButtonHeight + available;
            float scaledWidth = this.ratio * childHeight;
            this.offsetX = ((int) ((childWidth - scaledWidth) / 2.0F));
            this.offsetY = this.headHeight;
            this.insetRight = this.offsetX;
            this.insetBottom = this.bottomHeight;
            childWidth = scaledWidth;
        } else if (childHeight < height) {
            float scaledWidth = this.ratio * height;
            this.offsetX = ((int) ((childWidth - scaledWidth) / 2.0F));
            this.offsetY = 0;
            this.insetRight = this.offsetX;
            this.insetBottom = 0;
            childWidth = scaledWidth;
            childHeight = height;
        } else {
            // When the box is at least as tall as the view, it keeps full width and is centred
            // vertically with a negative top offset. The bottom inset takes the rounding
            // remainder, so top and bottom still add up to the overflow: -5 splits into -2 and -3.
            this.offsetX = 0;
            this.offsetY = (int) ((height - childHeight) / 2.0F);
            this.insetRight = 0;
            this.insetBottom = (int) (height - childHeight) - this.offsetY;
        }
        // The view itself always takes the full size offered by both specs, whatever mode they
        // carry.
        setMeasuredDimension(width, height);
        // Children get exactly the computed size.
        int childHeightSpec = MeasureSpec.makeMeasureSpec((int) childHeight, MeasureSpec.EXACTLY);
        int childWidthSpec = MeasureSpec.makeMeasureSpec((int) childWidth, MeasureSpec.EXACTLY);
        int childCount = getChildCount();
        for (int index = 0; index < childCount; index++) {
            View view = getChildAt(index);
            if (view.getVisibility() != View.GONE)
                measureChild(view, childWidthSpec, childHeightSpec);
        }
    }

    @Override
    protected void measureChild(View child, int parentWidthMeasureSpec, int parentHeightMeasureSpec) {
        super.measureChild(child, parentWidthMeasureSpec, parentHeightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (this.ratio > 0.0F) {
            layoutChildren(left, top, right, bottom, false);
            return;
        }
        super.onLayout(changed, left, top, right, bottom);
    }

    /**
     * Every visible child gets the same rectangle in local coordinates. offsetX and offsetY are
     * measured from the top-left, and insetRight and insetBottom from the far edges. These values
     * may be negative, which places the child past the bounds.
     */
    void layoutChildren(int left, int top, int right, int bottom, boolean force) {
        int childCount = getChildCount();
        int childLeft = this.offsetX;
        int childRight = right - left - this.insetRight;
        int childTop = this.offsetY;
        int childBottom = bottom - top - this.insetBottom;
        for (int index = 0; index < childCount; index++) {
            View view = getChildAt(index);
            if (view.getVisibility() != View.GONE)
                view.layout(childLeft, childTop, childRight, childBottom);
        }
    }

    /**
     * Written by onMeasure and read by layoutChildren.
     */
    private int offsetX;
    private int offsetY;
    private int insetRight;
    private int insetBottom;
    private float ratio;
}
