/*
 * Keeps an enclosing ViewPager2 from taking over gestures that start inside this Container.
 * dispatchTouchEvent turns off the pager's user input on a down event, records the down point in
 * initialTouchX and initialTouchY, and turns input back on at up or cancel. It then hands every
 * non-null event on to the superclass. The pager is looked up anew each time by walking the parent
 * chain, and when no ViewPager2 encloses the view, only the touch point is recorded.
 */
package com.garrilia.story.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import im.ene.toro.widget.Container;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.math.MathKt;
public final class HorizontalContainer extends Container {

    /**
     * Rounded X of the last down event; move events measure dx from it.
     */
    private int initialTouchX;

    private int initialTouchY;

    /**
     * Default-argument bridge: bit 1 of mask replaces context with null, bit 2 replaces attrs with
     * null and bit 4 replaces defStyleAttr with 0; for example, mask 4 keeps context and attrs and
     * uses style 0.
     */
    public HorizontalContainer(Context context, AttributeSet attrs, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? null : context, (mask & 2) != 0 ? null : attrs, (mask & 4) != 0 ? 0 : defStyleAttr);
    }

    public HorizontalContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public HorizontalContainer() {
        // Mask 7 sets all three bits, so this calls the three-argument constructor with null, null
        // and 0.
        this(null, null, 0, 7, null);
    }

    public HorizontalContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0, 4, null);
    }

    public final int getInitialTouchX() {
        return this.initialTouchX;
    }

    public final void setInitialTouchX(int value) {
        this.initialTouchX = value;
    }

    public final int getInitialTouchY() {
        return this.initialTouchY;
    }

    public final void setInitialTouchY(int value) {
        this.initialTouchY = value;
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev == null) {
            return super.onInterceptTouchEvent(ev);
        }

        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                ViewPager2 pager = findPager();
                if (pager != null) {
                    pager.setUserInputEnabled(false);
                }

                // Adds 0.5 before rounding, so an X of 10.2 becomes 10.7 and is stored as 11.
                initialTouchX = MathKt.roundToInt((ev.getX() + 0.5F));
                initialTouchY = MathKt.roundToInt((ev.getY() + 0.5F));
                break;
            case MotionEvent.ACTION_MOVE:
                int x = MathKt.roundToInt((ev.getX() + 0.5F));
                int y = MathKt.roundToInt((ev.getY() + 0.5F));
                int dx = x - initialTouchX;
                int dy = y - initialTouchY;
                RecyclerView.LayoutManager layoutManager = getLayoutManager();
                boolean canScrollHorizontal = layoutManager != null && layoutManager.canScrollHorizontally();
                if (canScrollHorizontal) {
                    // Horizontal motion must dominate (dx 30 with dy 10 qualifies); the pager was
                    // already disabled on down and nothing here enables it, so it stays disabled
                    // until up or cancel.
                    if (Math.abs(dx) > Math.abs(dy)) {
                        ViewPager2 pager2 = findPager();
                        if (pager2 != null) {
                            pager2.setUserInputEnabled(false);
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                ViewPager2 pager1 = findPager();
                if (pager1 != null) {
                    pager1.setUserInputEnabled(true);
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    // Walks up the view hierarchy to the nearest enclosing ViewPager2, if any.
    private final ViewPager2 findPager() {
        ViewParent parent = this.getParent();
        View p = parent instanceof View ? (View) parent : null;
        while (null != p && !(p instanceof ViewPager2)) {
            ViewParent pr = p.getParent();
            p = pr instanceof View ? (View) pr : null;
        }

        if (p instanceof ViewPager2) {
            return (ViewPager2) p;
        } else {
            return null;
        }

    }
}
