/*
 * RecyclerView that tells a two-finger pinch apart from scrolling and reports the pinch's total
 * scale factor to a listener. Every press resets the gesture mode to NONE, and in that mode events
 * go both to a ScaleGestureDetector and to the RecyclerView. A vertical one-finger move or a
 * same-direction two-finger drag switches to MOVE, handled only by the RecyclerView. A span change
 * beyond the touch slop switches to SCALE, fed only to the detector after the RecyclerView
 * receives a cancel. When scaling ends the listener gets the accumulated factor, which then resets
 * to 1.
 */
package com.garrilia.story.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewConfiguration;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
public final class ZoomRecyclerView extends RecyclerView {
    /**
     * Receives the product of all scale steps of a gesture that ends in SCALE mode; its return
     * value is ignored.
     */
    private Function1<? super Float, Unit> scaleListener;
    private float scaleFactor;
    private final ScaleGestureDetector scaleDetector;
    private float startSpan;
    private ZoomMode mode;
    /**
     * System touch slop in pixels, the threshold both for vertical travel and for span change.
     */
    private int touchSlop;
    private final ScaleGestureDetector.SimpleOnScaleGestureListener scaleGestureListener;
    private float startX1;
    private float startY1;
    private float startX2;
    private float startY2;

    public ZoomRecyclerView(final Context context, AttributeSet attrs) {
        this(context, attrs, 0, 4, null);
    }

    public ZoomRecyclerView(Context context, AttributeSet attrs, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
        this(context, (mask & 2) != 0 ? null : attrs, (mask & 4) != 0 ? 0 : defStyleAttr);
    }

    public ZoomRecyclerView(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Intrinsics.checkNotNullParameter(context, "context");
        this.scaleFactor = 1.0F;
        this.mode = ZoomMode.NONE;
        this.touchSlop = ViewConfiguration.get(this.getContext()).getScaledTouchSlop();
        this.scaleGestureListener = new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                Intrinsics.checkNotNullParameter(detector, "detector");
                // Steps multiply, so factors 1.1 then 1.2 leave 1.32; steps received while the
                // mode is still NONE count too, because the detector is fed in that mode.
                scaleFactor = scaleFactor * detector.getScaleFactor();
                return true;
            }

            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                return super.onScaleBegin(detector);
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                super.onScaleEnd(detector);
                // Only a gesture classified SCALE is reported; one that ended as MOVE or NONE just
                // resets the factor.
                if (mode == ZoomMode.SCALE) {
                    Function1<Float, Unit> listener = getScaleListener();
                    if (listener != null) {
                        listener.invoke(scaleFactor);
                    }
                }
                scaleFactor = 1.0F;
            }
        };
        this.scaleDetector = new ScaleGestureDetector(context, (ScaleGestureDetector.OnScaleGestureListener) this.scaleGestureListener);
        this.startX1 = (float) -1;
        this.startY1 = (float) -1;
        this.startX2 = (float) -1;
        this.startY2 = (float) -1;
        this.startSpan = (float) -1;
    }

    public final Function1<Float, Unit> getScaleListener() {
        return (Function1<Float, Unit>) this.scaleListener;
    }

    public final void setScaleListener(Function1<? super Float, Unit> listener) {
        this.scaleListener = listener;
    }

    /**
     * Once SCALE is chosen, the RecyclerView sees no further events of that gesture; MOVE passes
     * everything straight through until the next ACTION_DOWN.
     */
    public boolean dispatchTouchEvent(MotionEvent e) {
        Intrinsics.checkNotNullParameter(e, "e");
        int actionMasked = e.getActionMasked();
        // ACTION_DOWN starts a new gesture, so the classification is cleared and the first
        // finger's start is recorded.
        if (actionMasked == MotionEvent.ACTION_DOWN) {
            this.startX1 = e.getX();
            this.startY1 = e.getY();
            this.mode = ZoomMode.NONE;
        }

        switch (mode) {
            case SCALE:
                return this.scaleDetector.onTouchEvent(e);
            case MOVE:
                return super.dispatchTouchEvent(e);
            default:
                this.scaleDetector.onTouchEvent(e);
                // When a second finger lands, both start positions and the starting span are
                // recorded.
                if (actionMasked != MotionEvent.ACTION_MOVE) {
                    if (actionMasked == MotionEvent.ACTION_POINTER_DOWN) {
                        // Pointer ids 0 and 1 are looked up; findPointerIndex returns -1 for an id
                        // absent from the event, and then nothing is recorded.
                        int index1 = e.findPointerIndex(0);
                        int index2 = e.findPointerIndex(1);
                        if (index1 != -1 && index2 != -1) {
                            this.startX1 = e.getX(index1);
                            this.startY1 = e.getY(index1);
                            this.startX2 = e.getX(index2);
                            this.startY2 = e.getY(index2);
                            this.startSpan = distance(this.startX1, this.startY1, this.startX2, this.startY2);
                        }
                    }
                } else if (e.getPointerCount() < 2) {
                    // With one finger only vertical travel past the slop counts as scrolling; with
                    // slop 16 and start y 100, MOVE begins once y passes 116 or drops below 84,
                    // while horizontal travel leaves the mode NONE.
                    float distanceY = Math.abs(e.getY() - this.startY1);
                    if (distanceY > (float) this.touchSlop) {
                        this.mode = ZoomMode.MOVE;
                    }
                } else {
                    int index1 = e.findPointerIndex(0);
                    int index2 = e.findPointerIndex(1);
                    // If either tracked pointer is gone, the gesture is treated as a scroll and
                    // passed on at once.
                    if (index1 == -1 || index2 == -1) {
                        this.mode = ZoomMode.MOVE;
                        return super.dispatchTouchEvent(e);
                    }

                    float x1 = e.getX(index1);
                    float y1 = e.getY(index1);
                    float x2 = e.getX(index2);
                    float y2 = e.getY(index2);
                    // Both pointers moving the same way on both axes is a drag, not a pinch
                    if ((x1 <= this.startX1 || x2 <= this.startX2) && (x1 >= this.startX1 || x2 >= this.startX2) || (y1 <= this.startY1 || y2 <= this.startY2) && (y1 >= this.startY1 || y2 >= this.startY2)) {
                        // The span must then change by more than the slop; for example a start
                        // span of 200 with slop 16 needs a span below 184 or above 216 to become
                        // SCALE.
                        float spanChange = Math.abs(this.distance(x1, y1, x2, y2) - this.startSpan);
                        if (spanChange > (float) this.touchSlop) {
                            this.mode = ZoomMode.SCALE;

                            // The RecyclerView receives a copy marked ACTION_CANCEL so it drops
                            // its own touch state before events stop reaching it, and the copy is
                            // recycled afterwards.
                            MotionEvent cancelEvent = MotionEvent.obtain(e);
                            cancelEvent.setAction(MotionEvent.ACTION_CANCEL);
                            super.dispatchTouchEvent(cancelEvent);
                            cancelEvent.recycle();
                        }
                    } else {
                        this.mode = ZoomMode.MOVE;
                    }
                }

                return super.dispatchTouchEvent(e);
        }
    }

    private float distance(float x1, float y1, float x2, float y2) {
        // Straight-line distance between the points, e.g. (0,0) to (3,4) gives 5.
        return (float) Math.sqrt(Math.pow((double) (x2 - x1), (double) 2) + Math.pow((double) (y2 - y1), (double) 2));
    }

    /**
     * NONE while undecided, MOVE for scrolling by the RecyclerView, SCALE for a pinch.
     */
    public static enum ZoomMode {
        NONE,
        MOVE,
        SCALE
    }
}
