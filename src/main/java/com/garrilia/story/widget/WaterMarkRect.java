/*
 * Draws a watermark bitmap stretched into a rectangle given by four corner points, and turns a
 * press in that rectangle into a delete request. updateRect copies the points and, for exactly
 * four, sets the delete rectangle from points 0 and 2; onDraw uses the same two points as the
 * bitmap's target. onTouchEvent records on press whether the press landed in the delete rectangle
 * and calls the listener on release. The bitmap and the rectangle are built lazily on first use.
 */
package com.garrilia.story.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import story.presenter.BuildConfig;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
public final class WaterMarkRect extends View {
    public static final Companion Companion = new Companion(null);
    /**
     * Debug logging follows the build's debug flag.
     */
    private static boolean debugEnabled = BuildConfig.DEBUG;
    private OnWaterMarkDeleteListener deleteListener;
    private final Lazy deleteRectHolder;
    private final Lazy bitmapHolder;
    /**
     * Corner points in order; drawing and hit testing read indices 0 and 2 as opposite corners.
     */
    private final ArrayList<PointF> pointList;
    /**
     * Whether the latest press started inside the delete rectangle; read when the finger lifts.
     */
    private boolean needDelete;

    public WaterMarkRect(Context context, AttributeSet attrs) {
        this(context, attrs, 0, 4, null);
    }

    public WaterMarkRect(Context context, AttributeSet attrs, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
        this(context, (mask & 2) != 0 ? null : attrs, (mask & 4) != 0 ? 0 : defStyleAttr);
    }

    public WaterMarkRect(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Intrinsics.checkNotNullParameter(context, "context");
        this.pointList = new ArrayList<>();
        this.deleteRectHolder = LazyKt.lazy((Function0) RectFactory.INSTANCE);

        class WaterMarkBitmap extends Lambda implements Function0 {
            public final Bitmap decode() {
                // Decoded from a drawable resource on the first call to getMWaterMarkBitmap, then
                // reused.
                return BitmapFactory.decodeResource(getResources(), cn.prime.story.android.R.drawable.xg);
            }

            public Object invoke() {
                return this.decode();
            }

            WaterMarkBitmap() {
                super(0);
            }
        }

        this.bitmapHolder = LazyKt.lazy((Function0) new WaterMarkBitmap());
    }

    public final OnWaterMarkDeleteListener getMIOnWaterMarkDeleteListener() {
        return this.deleteListener;
    }

    public final void setMIOnWaterMarkDeleteListener(OnWaterMarkDeleteListener listener) {
        this.deleteListener = listener;
    }

    /**
     * Returns the live list, not a copy, so changes made through it appear on the next draw.
     */
    public final ArrayList<PointF> getMListPointF() {
        return this.pointList;
    }

    private final RectF getMDeleteRectF() {
        return (RectF) this.deleteRectHolder.getValue();
    }

    public final Bitmap getMWaterMarkBitmap() {
        Object bitmap = this.bitmapHolder.getValue();
        // Throws if decoding produced null, so callers get either a non-null bitmap or an
        // exception.
        Intrinsics.checkNotNullExpressionValue(bitmap, "<get-mWaterMarkBitmap>(...)");
        return (Bitmap) bitmap;
    }

    public final void updateRect(List<? extends PointF> list) {
        Intrinsics.checkNotNullParameter(list, "list");
        this.pointList.clear();
        // Clearing then filling gives the view its own list of the caller's entries, though the
        // PointF objects themselves are shared.
        this.pointList.addAll((Collection) list);
        if (WaterMarkRect.debugEnabled) {
            Log.d("DrawRect", "updateDrawRect with list = [" + list + "]");
            if (this.pointList.size() > 3) {
                Log.d("DrawRect", "updateDrawRect with width = [" + (this.pointList.get(2).x - this.pointList.get(0).x) + "], height = [" + (this.pointList.get(2).y - this.pointList.get(0).y) + "]");
                Log.d("DrawRect", "updateDrawRect mListPointF[3] = [" + this.pointList.get(3).x + "], height = [" + this.pointList.get(3).y + "]");
            }
        }

        // Any other count leaves the previous delete rectangle in place; for example corners
        // (10,20), (110,20), (110,80), (10,80) give a rectangle from (10,20) to (110,80).
        if (this.pointList.size() == 4) {
            this.getMDeleteRectF().set(this.pointList.get(0).x, this.pointList.get(0).y, this.pointList.get(2).x, this.pointList.get(2).y);
        }

        this.invalidate();
    }

    public final RectF getDeleteRect() {
        return this.getMDeleteRectF();
    }

    public final Point getPicturePoint() {
        // Width and height of the watermark bitmap as the Point's x and y; this forces the decode
        // if it has not happened yet.
        return new Point(this.getMWaterMarkBitmap().getWidth(), this.getMWaterMarkBitmap().getHeight());
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (canvas != null && this.pointList.size() == 4) {
            Bitmap waterMarkBitmap = this.getMWaterMarkBitmap();
            if (waterMarkBitmap != null) {
                // The whole bitmap is scaled to fill the rectangle, so with the example corners it
                // is drawn 100 by 60 pixels whatever its own size.
                canvas.drawBitmap(waterMarkBitmap, new Rect(0, 0, waterMarkBitmap.getWidth(), waterMarkBitmap.getHeight()), new RectF(this.pointList.get(0).x, this.pointList.get(0).y, this.pointList.get(2).x, this.pointList.get(2).y), null);
            }
        }

    }

    public boolean onTouchEvent(MotionEvent event) {
        if (event == null) {
            return super.onTouchEvent(event);
        } else if (this.pointList.isEmpty()) {
            // With no points the event is consumed but nothing happens.
            return true;
        } else {
            float x = event.getX();
            float y = event.getY();
            if (WaterMarkRect.debugEnabled) {
                Log.d("DrawRect", "targetX:" + x + ",targetY:" + y);
            }

            int action = event.getAction();
            // Returning true for the down is what makes the later up arrive here.
            if (action != MotionEvent.ACTION_DOWN) {
                // The release position is not checked, so a press inside the rectangle followed by
                // a release anywhere triggers onDelete.
                if (action == MotionEvent.ACTION_UP && this.needDelete) {
                    OnWaterMarkDeleteListener listener = this.deleteListener;
                    if (listener != null) {
                        listener.onDelete();
                    }
                }
            } else {
                this.needDelete = this.getMDeleteRectF().contains(x, y);
                if (WaterMarkRect.debugEnabled) {
                    Log.d("DrawRect", Intrinsics.stringPlus("mDeleteRectF:", this.getMDeleteRectF()));
                    Log.d("DrawRect", Intrinsics.stringPlus("mNeedDelete:", Boolean.valueOf(this.needDelete)));
                }
            }

            return true;
        }
    }

    public interface OnWaterMarkDeleteListener {
        void onDelete();
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
