/*
 * A ViewPager whose swiping can be switched off: while noScroll is true both touch handlers return
 * false, so the pager neither intercepts nor consumes touches and they go to its children.
 */
package com.garrilia.story.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class NoScrollViewPager extends ViewPager {

    private boolean noScroll = true; //默认不让滑动
    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public boolean getNoScroll() {
        return noScroll;
    }

    public void setNoScroll(boolean noScroll) {
        this.noScroll = noScroll;
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (noScroll) return false;
        else return super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (noScroll) return false;
        else {   try {
                return super.onInterceptTouchEvent(ev);
            } catch(Exception e) {
                e.printStackTrace();
                return false;

        }
        }
    }


    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        // Programmatic page changes still work while noScroll is true, since only the touch
        // handlers check the flag.
        super.setCurrentItem(item, smoothScroll);
    }

    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(item);
    }


}
