/*
 * Draws a thin white bar, centred vertically, that fills from the left edge, or from the right in
 * RTL layouts, with a dot at the end of the fill while pressed. setMax derives scale, the pixels
 * per progress unit, which both setProgress and drag handling use. Call setMax first; its value
 * settles on the next layout pass. Horizontal drags past half the touch slop become progress
 * reports sent between onDragStart and onDragEnd, while setProgress only moves the fill.
 */
package com.garrilia.story.vieka.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;

import story.presenter.BuildConfig;
import story.presenter.ScreenUtil;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class StoryProgressBar extends View {
    /**
     * An empty holder with a private constructor, and this field is its only instance.
     */
    public static final Companion Companion = new Companion();

    public interface OnProgressChangeListener {
        /**
         * 拖动结束
         */
        void onDragEnd();
        /**
         * 拖动开始
         */
        void onDragStart();

        /**
         * 进度改变回调
         * <p>
         * 该方式不会触发：<br>
         * 点击<br>
         * {@link StoryProgressBar#setProgress(int)}
         *
         * @param progress 进度
         * @param fromUser 是否是用户操作拖动导致的
         */
        void onProgressChanged(int progress, boolean fromUser);
    }
    private static final String TAG = "StoryProgressBar";
    private static final boolean DEBUG = BuildConfig.DEBUG;
    /**
     * The filled part of the bar. onDraw paints exactly this rectangle, and setProgress and drag
     * updates rewrite it.
     */
    private final Rect rect = new Rect();
    /**
     * The bar is 2dp thick and the dot has a radius of 3.5dp, each converted to pixels once at
     * construction.
     */
    private final int barThickness = ScreenUtil.dpToPx(2f);
    private final float dotRadius = ScreenUtil.dpToPx(7 / 2f);
    private boolean canTouch = true;
    /**
     * Pixels per progress unit, which is 0 until setMax runs. Progress equals x / scale, and the
     * fill width equals scale × progress.
     */
    private float scale;
    private int max;

    private OnProgressChangeListener listener;
    /**
     * True from the first move past the threshold until up or cancel, so onDragStart and onDragEnd
     * come in pairs.
     */
    private boolean dragging;
    private float downX;
    /**
     * Set on down and cleared on up or cancel; onDraw draws the dot only while it is true.
     */
    private boolean pressed;
    private Paint paint;

    public StoryProgressBar(Context context, AttributeSet attrs, int defStyleAttr, int defaultsMask, DefaultConstructorMarker marker) {
        this(context, (defaultsMask & 2) != 0 ? null : attrs, (defaultsMask & 4) != 0 ? 0 : defStyleAttr);
    }

    public StoryProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0, 4, null);
    }

    public StoryProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Intrinsics.checkNotNullParameter(context, "context");
        Paint paint = new Paint();
        paint.setColor(Color.parseColor("#ffffff"));
        paint.setStyle(Paint.Style.FILL);
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        this.paint = paint;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (canvas != null) {
            canvas.drawRect(rect, paint);
        }

        // The dot sits on the bar's centre line at the edge where the fill ends: the right edge in
        // LTR and the left edge in RTL.
        if (pressed) {
            float x = rect.right;
            final var y = rect.top + barThickness / 2f;
            var rtl = false;
            Resources resources = getResources();
            if (resources != null) {
                Configuration configuration = resources.getConfiguration();
                rtl = (configuration != null ? configuration.getLayoutDirection() : View.LAYOUT_DIRECTION_LTR) == View.LAYOUT_DIRECTION_RTL;
            }
            if (rtl) {
                x = rect.left;
            }
            if (canvas != null) {
                canvas.drawCircle(x, y, this.dotRadius, this.paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        Intrinsics.checkNotNullParameter(motionEvent, "motionEvent");
        // With touch disabled, events go to the default View handling and the progress never
        // changes.
        if (!canTouch) {
            return super.onTouchEvent(motionEvent);
        } else {
            switch (motionEvent.getAction()) {
                // Down only records the start point and arms the dot. No redraw is requested here,
                // so the dot first appears with the next drag update.
                case MotionEvent.ACTION_DOWN: {
                    downX = motionEvent.getX();
                    pressed = true;
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    final var absX = Math.abs(motionEvent.getX() - downX);
                    if (DEBUG) {
                        Log.d(TAG, "ACTION_MOVE scaledTouchSlop:" + ViewConfiguration.get(getContext()).getScaledTouchSlop());
                        Log.d(TAG, "ACTION_MOVE absX:" + absX);
                    }
                    // The threshold is half the scaled touch slop using integer division, so a
                    // slop of 16 gives 8px. A tap that moves less than this changes nothing and
                    // fires no callback.
                    if (absX >= ViewConfiguration.get(getContext()).getScaledTouchSlop() / 2) {
                        if (!dragging) {
                            dragging = true;
                            final var cb = listener;
                            if (cb != null) {
                                cb.onDragStart();
                            }
                        }
                        updateFromTouch(motionEvent);
                    }
                    break;
                }
                // Cancel is handled like up, so an interrupted drag still ends with onDragEnd and
                // a redraw without the dot.
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL: {
                    pressed = false;
                    postInvalidate();
                    if (dragging) {
                        dragging = false;
                        final var cb = listener;
                        if (cb != null) {
                            cb.onDragEnd();
                        }
                    }
                    break;
                }
            }
            // Every event is consumed while touch is enabled, so the move and up events keep
            // arriving here.
            return true;
        }
    }

    private void updateFromTouch(MotionEvent motionEvent) {
        // A touch past either end counts as that end, so progress stays within 0 to max.
        final var x = Math.max(0, Math.min((int) motionEvent.getX(), getMeasuredWidth()));
        // Progress is touch x divided by px-per-unit. With width 500 and max 100, scale is 5, so
        // x = 250 gives 50. In RTL it is (500 - 250) / 5.
        var progress = (int) (x / scale);
        // Centres the bar vertically: a height of 40 and a thickness of 4 give a top of 18.
        final var top = (getMeasuredHeight() - barThickness) / 2;
        var rtl = false;
        Resources resources = getResources();
        if (resources != null) {
            Configuration configuration = resources.getConfiguration();
            rtl = (configuration != null ? configuration.getLayoutDirection() : View.LAYOUT_DIRECTION_LTR) == View.LAYOUT_DIRECTION_RTL;
        }
        if (rtl) {
            // In RTL the fill runs from the touch point to the right edge, so progress is counted
            // from the right.
            progress = (int) ((getMeasuredWidth() - x) / scale);
            rect.set(x, top, getMeasuredWidth(), top + barThickness);
        } else {
            rect.set(0, top, x, top + barThickness);
        }
        final var cb = listener;
        if (cb != null) {
            // Always reported with fromUser true, because this path runs only from touch moves.
            cb.onProgressChanged(progress, true);
        }
        postInvalidate();
    }

    /**
     * Returns the actual width of the ProgressBar, excluding the left and right padding
     *
     * @return actual width
     */
    private int getRightWidth() {
        return getWidth() - getPaddingStart() - getPaddingEnd();
    }

    /**
     * 设置该控件展示的最大进度
     *
     * @param max 总进度
     */
    public void setMax(final int max) {
        this.max = max;
        // Before the first layout the width is 0, so scale starts at 0 and setProgress draws an
        // empty bar until the listener below recomputes it. A width of 500 with no padding and max
        // 100 gives a scale of 5.
        scale = getRightWidth() / (float) max;
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removes itself before recomputing, so it runs once per setMax call, on the next
                // layout.
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
                scale = getRightWidth() / (float) max;
            }
        });
    }

    public int getMax() {
        return max;
    }

    /**
     * 该控件是否支持触摸交互
     *
     * @param touch true 支持
     */
    public void setCanTouch(boolean touch) {
        canTouch = touch;
    }

    /**
     * 设置进度
     *
     * @param progress 进度
     */
    public void setProgress(int progress) {
        // A scale of 5 and progress 20 give a 100px fill. That spans 0–100 in LTR, or 400–500 on a
        // 500px-wide view in RTL. The listener is not called.
        final var width = scale * progress;
        final var top = (getMeasuredHeight() - barThickness) / 2;
        var rtl = false;
        Resources resources = getResources();
        if (resources != null) {
            Configuration configuration = resources.getConfiguration();
            rtl = (configuration != null ? configuration.getLayoutDirection() : View.LAYOUT_DIRECTION_LTR) == View.LAYOUT_DIRECTION_RTL;
        }
        if (rtl) {
            rect.set(getMeasuredWidth() - (int) width, top, getMeasuredWidth(), top + barThickness);
        } else {
            rect.set(0, top, (int) width, top + barThickness);
        }

        postInvalidate();
    }

    /**
     * 设置进度监听
     *
     * @param listener {@link StoryProgressBar.OnProgressChangeListener}
     */
    public void setOnSeekBarChangeListener(OnProgressChangeListener listener) {
        Intrinsics.checkNotNullParameter(listener, "listener");
        this.listener = listener;
    }

    public static final class Companion {
        private Companion() {}
    }
}
