/*
 * Draws a sticker frame and four corner handles from points the caller supplies, and turns touches
 * on them into listener calls. setDrawRect stores the corners and redraws. Nothing here moves the
 * points, so the caller has to pass new corners after applying a move, scale or turn. A gesture is
 * classified once on ACTION_DOWN into mode. Mode and lastPoint then carry it through the following
 * move and up events.
 */
package com.garrilia.story.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import story.presenter.ScreenUtil;

/**
 * The frame drawn around the selected sticker over the live window: its four corners come from
 * setDrawRect, in view pixels and in the order the engine gives them (top left, bottom left,
 * bottom right, top right). A drag inside the frame moves the sticker, the bottom-right handle
 * scales and turns it about the frame's centre, the other corners delete it, set its time and
 * flip it, and a tap outside the frame dismisses the editing.
 */
public class DrawRect extends View {

    public interface OnRectTouchListener {
        void onMove(PointF downPoint, PointF movePoint);

        void onScaleAndRotate(float scale, PointF anchor, float rotation);

        void onDelete();

        void onTimeClick();

        void onHorizontalFlip();

        void onDismiss();
    }

    /**
     * These are the gesture kinds picked on ACTION_DOWN; NONE means no gesture is in progress.
     */
    private static final int NONE = 0;
    private static final int MOVE = 1;
    private static final int SCALE = 2;
    private static final int DELETE = 3;
    private static final int TIME = 4;
    private static final int FLIP = 5;
    private static final int OUTSIDE = 6;

    private final List<PointF> points = new ArrayList<>();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * This is the drawn radius of a handle; the touch area tested in near is twice this.
     */
    private final float handleRadius = ScreenUtil.dpToPx(10f);
    private OnRectTouchListener listener;
    private boolean rectVisible = true;
    private int mode = NONE;
    private final PointF lastPoint = new PointF();

    public DrawRect(Context context) {
        this(context, null);
    }

    public DrawRect(Context context, AttributeSet attrs) {
        super(context, attrs);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(ScreenUtil.dpToPx(1.5f));
        framePaint.setColor(Color.WHITE);
    }

    public void setOnTouchListener(OnRectTouchListener listener) {
        this.listener = listener;
    }

    /**
     * The PointF objects are added by reference. Null clears the corners, and with fewer than four
     * the view neither draws nor takes touches. Only the first four are used.
     */
    public void setDrawRect(List<PointF> list) {
        points.clear();
        if (list != null) {
            points.addAll(list);
        }
        invalidate();
    }

    public void setDrawRectVisible(boolean visible) {
        rectVisible = visible;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!rectVisible || points.size() < 4) {
            return;
        }
        // The frame goes first so the handles are painted over its corners; handlePaint keeps the
        // default fill style, so handles are solid discs.
        canvas.drawPath(framePath(), framePaint);
        // Delete red, flip blue, time yellow, scale and rotate white.
        drawHandle(canvas, points.get(0), Color.RED);
        drawHandle(canvas, points.get(1), Color.BLUE);
        drawHandle(canvas, points.get(2), Color.WHITE);
        drawHandle(canvas, points.get(3), Color.YELLOW);
    }

    private void drawHandle(Canvas canvas, PointF point, int color) {
        handlePaint.setColor(color);
        canvas.drawCircle(point.x, point.y, handleRadius, handlePaint);
    }

    private Path framePath() {
        Path path = new Path();
        path.moveTo(points.get(0).x, points.get(0).y);
        // Joins corners 0, 1, 2 and 3 in order and closes back to 0, so a rotated frame stays a
        // rotated quadrilateral.
        for (int i = 1; i < 4; i++) {
            path.lineTo(points.get(i).x, points.get(i).y);
        }
        path.close();
        return path;
    }

    private boolean near(PointF point, float x, float y) {
        return Math.hypot(point.x - x, point.y - y) <= handleRadius * 2;
    }

    private boolean insideFrame(float x, float y) {
        RectF bounds = new RectF();
        Path path = framePath();
        path.computeBounds(bounds, true);
        Region region = new Region();
        // The region is the path clipped to its own bounding box, so the test uses the exact
        // rotated shape rather than the box; coordinates are truncated to whole pixels.
        region.setPath(path, new Region((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom));
        return region.contains((int) x, (int) y);
    }

    private PointF center() {
        return new PointF((points.get(0).x + points.get(2).x) / 2f, (points.get(0).y + points.get(2).y) / 2f);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!rectVisible || points.size() < 4) {
            // Returning false lets touches reach the views below while no frame is shown.
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Handles are tested before the frame body and in index order, so where hit areas
                // overlap the delete handle wins.
                if (near(points.get(0), x, y)) {
                    mode = DELETE;
                } else if (near(points.get(1), x, y)) {
                    mode = FLIP;
                } else if (near(points.get(2), x, y)) {
                    mode = SCALE;
                } else if (near(points.get(3), x, y)) {
                    mode = TIME;
                } else if (insideFrame(x, y)) {
                    mode = MOVE;
                } else {
                    mode = OUTSIDE;
                }
                lastPoint.set(x, y);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (listener != null && mode == MOVE) {
                    // Both points are fresh copies, and lastPoint advances after each event, so
                    // each call carries only the step since the previous move.
                    listener.onMove(new PointF(lastPoint.x, lastPoint.y), new PointF(x, y));
                } else if (listener != null && mode == SCALE) {
                    PointF anchor = center();
                    double before = Math.hypot(lastPoint.x - anchor.x, lastPoint.y - anchor.y);
                    double after = Math.hypot(x - anchor.x, y - anchor.y);
                    if (before > 0) {
                        double turn = Math.toDegrees(Math.atan2(y - anchor.y, x - anchor.x)
                                - Math.atan2(lastPoint.y - anchor.y, lastPoint.x - anchor.x));
                        // Scale is the ratio of the distances from the centre, and the turn is the
                        // change in angle in degrees. For anchor (100, 100), last point (150, 100)
                        // and new point (100, 200), the distances 50 and 100 give scale 2, and the
                        // angles 0° and 90° give a 90° turn. The before check skips a step that
                        // starts on the centre, where the ratio would divide by zero.
                        listener.onScaleAndRotate((float) (after / before), anchor, (float) turn);
                    }
                }
                lastPoint.set(x, y);
                return true;
            case MotionEvent.ACTION_UP:
                if (listener != null) {
                    // The corner actions act as taps: they fire only if the finger lifts still
                    // near the handle it went down on, so sliding off cancels them.
                    if (mode == DELETE && near(points.get(0), x, y)) {
                        listener.onDelete();
                    } else if (mode == FLIP && near(points.get(1), x, y)) {
                        listener.onHorizontalFlip();
                    } else if (mode == TIME && near(points.get(3), x, y)) {
                        listener.onTimeClick();
                    } else if (mode == OUTSIDE) {
                        listener.onDismiss();
                    }
                }
                mode = NONE;
                return true;
            case MotionEvent.ACTION_CANCEL:
                mode = NONE;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
