/*
 * Banner subclass that lets a horizontal ViewPager2 carousel claim horizontal drags from a
 * scrolling parent while giving vertical drags back. It halves the system touch slop, turns off
 * the base Banner's own interception with setIntercept(false), and applies RTL layout to the inner
 * pager. Each gesture is judged in onInterceptTouchEvent, which then still returns the base
 * class's result.
 */
package com.garrilia.story.vieka.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerAdapter;

public class ScrollBanner<T, BA extends BannerAdapter<T, ? extends RecyclerView.ViewHolder>> extends Banner<T, BA> {

    /**
     * Position of the ACTION_DOWN that starts the current gesture.
     */
    private float startX;
    private float startY;
    private int touchSlop;
    /**
     * Reset to true on every down, up or cancel; cleared once a gesture is judged vertical, so the
     * rest of its moves are ignored.
     */
    private boolean interceptEnabled = true;

    public ScrollBanner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScrollBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }


    private void init(Context context, AttributeSet attrs) {
        final ViewConfiguration configuration = ViewConfiguration.get(context);
        // Halving the slop makes a decision come sooner; for example, a slop of 16 px becomes 8.
        touchSlop = configuration.getScaledTouchSlop() / 2;
        setIntercept(false);
        if (getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            // Keeps swipe direction and page order consistent with the right-to-left locale.
            getViewPager2().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startX = e.getX();
                startY = e.getY();
                //默认跳过后续事件
                getParent().requestDisallowInterceptTouchEvent(false);
                // A new gesture is judged again from scratch.
                interceptEnabled = true;
                break;
            case MotionEvent.ACTION_MOVE:
                if (interceptEnabled) {
                    float endX = e.getX();
                    float endY = e.getY();
                    float distanceX = Math.abs(endX - startX);
                    float distanceY = Math.abs(endY - startY);
                    // Only horizontal pagers are handled; vertical ones leave the parent's
                    // interception unchanged.
                    if (getViewPager2().getOrientation() == ViewPager2.ORIENTATION_HORIZONTAL) {
                        // Horizontal only when the X distance beats the Y distance by more than
                        // the slop; with slop 8, dx 20 and dy 5 give 20 > 13, so the parent may
                        // not intercept.
                        if (distanceX > touchSlop + distanceY) {
                            //水平方向滑动，接收后续事件
                            getParent().requestDisallowInterceptTouchEvent(distanceX > touchSlop);
                        } else if (distanceY > touchSlop + distanceX) {
                            getParent().requestDisallowInterceptTouchEvent(false);
                            interceptEnabled = false;
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                interceptEnabled = true;
                // Gives the parent back its interception once the gesture ends.
                getParent().requestDisallowInterceptTouchEvent(false);
                break;

        }

        return super.onInterceptTouchEvent(e);
    }

}
