/*
 * While scanScroll is false, both touch hooks return false: the pager neither intercepts touches
 * meant for its pages nor drags itself, but setCurrentPage still moves it from code.
 */
package com.veltatix.base.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A pager whose swiping can be turned off (setScanScroll(false)); pages then change only from
 * code.
 */
public class CustomViewPager extends MSNoPreloadViewPager {
    private boolean scanScroll = true;

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScanScroll(boolean scanScroll) {
        this.scanScroll = scanScroll;
    }

    public void setCurrentPage(int item, boolean smoothScroll) {
        setCurrentItem(item, smoothScroll);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With swiping off, the short-circuit skips the parent's intercept logic entirely.
        return scanScroll && super.onInterceptTouchEvent(ev);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return scanScroll && super.onTouchEvent(ev);
    }
}
