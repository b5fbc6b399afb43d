/*
 * Reports scroll state to one listener: 1 when a finger goes down, and 0 once scrolling has
 * settled. Settling is found by debouncing: each scroll change while no finger is down, and each
 * touch release, reschedules a stop message 100 ms ahead, so the stop fires only after 100 ms with
 * no movement. The stop also reports whether a touch happened since the previous stop, then clears
 * that record. Touch handling is gated by canScroll, which starts false, so setCanScroll(true)
 * must be called before the user can drag.
 */
package com.garrilia.story.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

import java.lang.ref.WeakReference;

public final class CustomHorizontalScrollView extends HorizontalScrollView {
    private boolean isTouching;
    private boolean hasTouched;
    private boolean canScroll;
    private final ScrollHandler handler = new ScrollHandler(this);

    public interface OnScrollChangedListener {
        void onScrollStateChanged(CustomHorizontalScrollView scrollView, int scrollState, boolean hasTouched);
    }

    private OnScrollChangedListener scrollListener;

    public CustomHorizontalScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // During a fling after release, each change pushes the pending stop back again. While a
        // finger is down the stop is left for the release to schedule.
        if (!isTouching) {
            handler.removeMessages(ScrollHandler.MSG_STOP);
            handler.sendEmptyMessageDelayed(ScrollHandler.MSG_STOP, 100L);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When scrolling is disabled, this always returns true, which consumes the gesture without
        // calling super, so dragging moves nothing.
        if (!canScroll) {
            return !canScroll;
        }
        hasTouched = true;
        // A null event yields a null action, matches neither branch and falls through to super.
        Integer action = event == null ? null : event.getAction();
        if (action != null && action == MotionEvent.ACTION_DOWN) {
            isTouching = true;
            // Drops any pending stop so that it cannot fire while the finger is still down.
            handler.removeMessages(ScrollHandler.MSG_STOP);
            if (scrollListener != null) {
                scrollListener.onScrollStateChanged(this, 1, hasTouched);
            }
        } else if (action != null && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
            isTouching = false;
            handler.removeMessages(ScrollHandler.MSG_STOP);
            handler.sendEmptyMessageDelayed(ScrollHandler.MSG_STOP, 100L);
        }
        return super.onTouchEvent(event);
    }

    public final void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    public final void setCustomOnScrollChangedListener(OnScrollChangedListener listener) {
        this.scrollListener = listener;
    }

    public static final class ScrollHandler extends Handler {
        /**
         * A weak reference lets a queued message outlive the view without keeping it alive. A
         * message that arrives after the view is collected is ignored.
         */
        private final WeakReference<CustomHorizontalScrollView> viewRef;
        public static final int MSG_STOP = 2;

        public ScrollHandler(CustomHorizontalScrollView customScrollView) {
            viewRef = new WeakReference<>(customScrollView);
        }

        @Override
        public void handleMessage(Message msg) {
            CustomHorizontalScrollView customScrollView = viewRef.get();
            if (customScrollView == null) {
                return;
            }
            switch (msg.what) {
                case MSG_STOP:
                    customScrollView.notifyScrollStop();
                    break;
            }
        }
    }

    // Called once no scroll change has arrived for the delay; reports the idle state (0).
    private void notifyScrollStop() {
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(this, 0, hasTouched);
        }
        // Cleared after reporting, so the next stop reports false unless a new touch occurs first.
        hasTouched = false;
    }
}
