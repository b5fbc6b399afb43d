/*
 * Records where a touch starts and, on a move whose vertical travel beats its horizontal travel
 * while the layout manager scrolls vertically, finds the nearest enclosing ViewPager2 and turns
 * its user input on. The start coordinates are state shared between the down and move branches of
 * dispatchTouchEvent, and they are also open to outside code through public getters and setters.
 * Every non-null event still goes on to the superclass dispatch.
 */
package com.garrilia.story.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import im.ene.toro.widget.Container;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.math.MathKt;

/**
 * RecyclerView container customized for vertical list usages.
 */
public class VerticalContainer extends Container {
    private int initialTouchX;
    private int initialTouchY;

    public VerticalContainer() {
        // Mask 7 sets bits 1, 2 and 4, so context and attribute set become null and defStyleAttr
        // becomes 0.
        this((Context) null, (AttributeSet) null, 0, 7, (DefaultConstructorMarker) null);
    }

    public VerticalContainer(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0, 4, (DefaultConstructorMarker) null);
    }

    public VerticalContainer(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    public VerticalContainer(Context context, AttributeSet attributeSet, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
        // Bits 1, 2 and 4 of the mask replace context, attribute set and defStyleAttr
        // respectively.
        this((mask & 1) != 0 ? null : context, (mask & 2) != 0 ? null : attributeSet, (mask & 4) != 0 ? 0 : defStyleAttr);
    }

    public final int getInitialTouchX() {
        return this.initialTouchX;
    }

    public final void setInitialTouchX(int initialTouchX) {
        this.initialTouchX = initialTouchX;
    }

    public final int getInitialTouchY() {
        return this.initialTouchY;
    }

    public final void setInitialTouchY(int initialTouchY) {
        this.initialTouchY = initialTouchY;
    }

    /**
     * Records the touch start and, on a mostly vertical drag in a vertically
     * scrolling list, re-enables user input on the enclosing ViewPager2.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        if (motionEvent == null) {
            // A null event skips the recording and returns the superclass interception result
            // instead of dispatching.
            return super.onInterceptTouchEvent(motionEvent);
        }
        int action = motionEvent.getAction();
        // Because getAction() keeps pointer index bits, ACTION_POINTER_DOWN matches only a
        // pointer-down at index 0.
        if (action != MotionEvent.ACTION_DOWN) {
            if (action != MotionEvent.ACTION_MOVE) {
                if (action == MotionEvent.ACTION_POINTER_DOWN) {
                    // Adding 0.5 before rounding shifts the result up, so 10.2 becomes 10.7 and
                    // rounds to 11. The move branch rounds the same way, so the offsets stay
                    // consistent.
                    this.initialTouchX = MathKt.roundToInt(motionEvent.getX() + 0.5f);
                    this.initialTouchY = MathKt.roundToInt(motionEvent.getY() + 0.5f);
                }
            } else {
                int x = MathKt.roundToInt(motionEvent.getX() + 0.5f);
                int y = MathKt.roundToInt(motionEvent.getY() + 0.5f);
                // Offsets are measured from the last recorded start. For example, a start of
                // (100,100) and a move at (110,140) give dx 10 and dy 40, which counts as
                // vertical.
                int dx = x - this.initialTouchX;
                int dy = y - this.initialTouchY;
                RecyclerView.LayoutManager layoutManager = getLayoutManager();
                // A missing layout manager or a horizontal one never re-enables the pager.
                boolean check = layoutManager != null && layoutManager.canScrollVertically();
                if (check && Math.abs(dx) < Math.abs(dy)) {
                    ViewPager2 findViewPager = findViewPager();
                    if (findViewPager != null) {
                        // This only turns input on, and nothing in this class sets it back to
                        // false.
                        findViewPager.setUserInputEnabled(true);
                    }
                } 
            }
        } else {
            this.initialTouchX = MathKt.roundToInt(motionEvent.getX() + 0.5f);
            this.initialTouchY = MathKt.roundToInt(motionEvent.getY() + 0.5f);
        }
        return super.dispatchTouchEvent(motionEvent);
    }

    private final ViewPager2 findViewPager() {
        // Walks up parents while each one is a View and stops at the first ViewPager2. It returns
        // null if the chain ends at a non-View parent first.
        View view = null;
        View view2 = getParent() instanceof View ? (View) getParent() : null;
        while (view2 != null && !(view2 instanceof ViewPager2)) {
            if (view2.getParent() instanceof View) {
                view2 = (View) view2.getParent();
            } else {
                view2 = null;
            }
        }
        if (view2 instanceof ViewPager2) {
            view = view2;
        }
        return (ViewPager2) view;
    }
}
