/*
 * Dims the whole view, clears a hole over the target and any extra holes, and outlines the target.
 * Each child is placed on a side of targetRect chosen by its LayoutParams, then shifted by dp
 * offsets. Taps go to the builder's listener as target or mask clicks and may dismiss the owning
 * GuideView. targetRect is fixed at construction, so the view does not follow a target that moves.
 */
package com.garrilia.story.widget.guideview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import story.presenter.ScreenUtil;

/**
 * The dim layer of a guide. It leaves a rounded hole over the target when the target stays usable,
 * places each component by its LayoutParams and reports the taps.
 */
@SuppressLint("ViewConstructor")
public class MaskView extends ViewGroup {
    /**
     * Gravity values name the side of targetRect a child goes to; onLayout places any value it
     * does not match below the target, like BOTTOM.
     */
    public static final int LEFT = 1;
    public static final int TOP = 2;
    public static final int RIGHT = 3;
    public static final int BOTTOM = 4;
    public static final int OVER = 5;
    /**
     * Alignment values place a child along that side; any other value, 0 included, centres it.
     */
    public static final int ALIGN_START = 16;
    public static final int ALIGN_END = 32;
    public static final int ALIGN_CENTER = 48;

    private final GuideView guide;
    private final GuideBuilder builder;
    private final Rect targetRect;
    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<Rect> extraHoles = new ArrayList<>();

    MaskView(Context context, GuideView guide, GuideBuilder builder, Rect targetRect) {
        super(context);
        this.guide = guide;
        this.builder = builder;
        this.targetRect = targetRect;
        setWillNotDraw(false);
        // A software layer gives the view its own bitmap, so the CLEAR paint in onDraw erases
        // pixels of the mask itself and leaves holes through which the content shows.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        maskPaint.setColor(Color.argb(builder.alpha, 0, 0, 0));
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(ScreenUtil.dpToPx(2f));
        borderPaint.setColor(builder.borderColor);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            child.measure(childSpec(lp.width, getMeasuredWidth()), childSpec(lp.height, getMeasuredHeight()));
        }
    }

    /**
     * A fixed size is exact. MATCH_PARENT gets the full size exactly, and any other negative size,
     * such as WRAP_CONTENT, may take up to it.
     */
    private static int childSpec(int size, int max) {
        if (size >= 0) {
            return MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
        }
        return MeasureSpec.makeMeasureSpec(max, size == LayoutParams.MATCH_PARENT ? MeasureSpec.EXACTLY : MeasureSpec.AT_MOST);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            LayoutParams lp = child.getLayoutParams() instanceof LayoutParams
                    ? (LayoutParams) child.getLayoutParams() : new LayoutParams(w, h);
            int x;
            int y;
            // A zero alignment falls back to index, so a component that sets only getIndex() still
            // picks its position along the side.
            int alignment = lp.alignment != 0 ? lp.alignment : lp.index;
            // Example: targetRect (100, 200, 300, 260) and an 80 by 40 child with TOP and
            // ALIGN_CENTER give x = (100 + 300 - 80) / 2 = 160 and y = 200 - 40 = 160, so the
            // child's bottom touches the target's top.
            switch (lp.gravity) {
                case LEFT:
                    x = targetRect.left - w;
                    y = align(alignment, targetRect.top, targetRect.bottom, h);
                    break;
                case TOP:
                    x = align(alignment, targetRect.left, targetRect.right, w);
                    y = targetRect.top - h;
                    break;
                case RIGHT:
                    x = targetRect.right;
                    y = align(alignment, targetRect.top, targetRect.bottom, h);
                    break;
                case OVER:
                    // OVER always centres the child on the target and ignores alignment.
                    x = align(ALIGN_CENTER, targetRect.left, targetRect.right, w);
                    y = align(ALIGN_CENTER, targetRect.top, targetRect.bottom, h);
                    break;
                default:
                    x = align(alignment, targetRect.left, targetRect.right, w);
                    y = targetRect.bottom;
                    break;
            }
            // Offsets are converted from dp at each layout. At density 2, an offsetY of 4 moves
            // the child 8 px down.
            x += ScreenUtil.dpToPx(lp.offsetX);
            y += ScreenUtil.dpToPx(lp.offsetY);
            child.layout(x, y, x + w, y + h);
        }
    }

    /**
     * Centring uses integer division, so a leftover pixel is dropped. Start 0, end 101 and size 50
     * give 51 / 2 = 25.
     */
    private static int align(int alignment, int start, int end, int size) {
        switch (alignment) {
            case ALIGN_START:
                return start;
            case ALIGN_END:
                return end - size;
            default:
                return (start + end - size) / 2;
        }
    }

    void addHole(Rect rect) {
        extraHoles.add(rect);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The order matters: the dim is drawn first, CLEAR then erases the holes in it, and the
        // border comes last so the clearing cannot erase it.
        canvas.drawRect(0, 0, getWidth(), getHeight(), maskPaint);
        RectF hole = new RectF(targetRect);
        float radius = ScreenUtil.dpToPx(builder.corner);
        if (builder.overlayTarget && builder.highlightEnabled) {
            // graphStyle 1 cuts a circle around the target's centre with half the larger side as
            // its radius. A 200 by 60 rect gives radius 100, which reaches past the rect's top and
            // bottom.
            if (builder.graphStyle == 1) {
                canvas.drawCircle(hole.centerX(), hole.centerY(), Math.max(hole.width(), hole.height()) / 2f, clearPaint);
            } else {
                canvas.drawRoundRect(hole, radius, radius, clearPaint);
            }
        }
        // Extra holes are cut whether or not the target hole is, always as rounded rects with the
        // same corner radius.
        for (Rect extra : extraHoles) {
            canvas.drawRoundRect(new RectF(extra), radius, radius, clearPaint);
        }
        if (builder.showBorder) {
            canvas.drawRoundRect(hole, radius, radius, borderPaint);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean inTarget = targetRect.contains((int) event.getX(), (int) event.getY());
        if (event.getAction() == MotionEvent.ACTION_UP) {
            GuideBuilder.GuideListener listener = builder.listener;
            if (inTarget) {
                if (listener != null) {
                    listener.onTargetClick(guide);
                }
            } else if (listener != null) {
                listener.onMaskViewClick(this, event);
            }
            // autoDismiss closes the guide after either callback, whatever part was tapped.
            if (builder.autoDismiss) {
                guide.dismiss();
            }
        }
        // With outsideTouchable set, a down outside the target returns false. Android then hands
        // it to the views below and sends no more events of that gesture here.
        return !builder.outsideTouchable || inTarget;
    }

    public static class LayoutParams extends ViewGroup.LayoutParams {
        /** Side of the target the view goes to: LEFT, TOP, RIGHT, BOTTOM or OVER. */
        public int gravity = BOTTOM;
        /** Where along that side: ALIGN_START, ALIGN_END or ALIGN_CENTER; index is read when it is 0. */
        public int alignment;
        public int anchor;
        public int index;
        /** Shifts in dp. */
        public float offsetX;
        public float offsetY;

        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }
}
