/*
 * Draws a crop frame over its area. Everything outside a centered rectangle is dimmed, the
 * rectangle gets a white outline, and an optional mask image is drawn inside it at half opacity.
 * The rectangle spans the width minus horizontalPadding on each side, and its height comes from
 * ratio, capped to the view height. updateMaskShape decodes the mask file on a new thread and
 * posts the result to the UI thread. There only the most recently requested path is kept, and a
 * redraw is requested. The padding and ratio setters only store values; they do not invalidate.
 */
package com.garrilia.story.vieka.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;

import story.presenter.BuildConfig;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class CropBorderView extends View {

    public static final Companion Companion = new Companion(null);
    private static final boolean DEBUG = BuildConfig.DEBUG;

    private final int strokeColor = Color.parseColor("#FFFFFF");

    /**
     * Given in dp here, converted to pixels once in the constructor; every later read is in
     * pixels.
     */
    private float strokeWidth = 1.5f;

    private final Paint paint;

    private int horizontalPadding;
    /**
     * Width divided by height of the crop rectangle; 1.0 gives a square. A ratio of zero makes the
     * height Integer.MAX_VALUE, which the cap in onDraw then clamps.
     */
    private float ratio = 1.0f;

    private Rect srcRect;
    private RectF dstRect;
    private Bitmap maskBitmap;
    /**
     * Start at 1 from the constructor and take the decoded bitmap's size when a non-null mask
     * arrives.
     */
    private int bitmapWidth;
    private int bitmapHeight;
    /**
     * Latest requested path. It is written on the caller's thread and read in the posted callback,
     * and that check lets stale decodes be discarded.
     */
    private volatile String pendingMaskPath;

    /**
     * Mask value 2 replaces attrs with null and value 4 replaces defStyleAttr with 0, the Kotlin
     * default-argument constructor pattern.
     */
    public CropBorderView(Context context, AttributeSet attrs, int defStyleAttr, int defaultsMask, DefaultConstructorMarker marker) {
        this(context, (defaultsMask & 2) != 0 ? null : attrs, (defaultsMask & 4) != 0 ? 0 : defStyleAttr);
    }

    public CropBorderView(Context context, AttributeSet attrs) {
        // Mask 4 forces defStyleAttr to 0 and keeps attrs.
        this(context, attrs, 0, 4, null);
        Intrinsics.checkNotNullParameter(context, "context");
    }

    public CropBorderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Intrinsics.checkNotNullParameter(context, "context");
        // For example, 1.5 dp becomes 4.5 px on a screen with density 3.0.
        strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, strokeWidth, getResources().getDisplayMetrics());

        paint = new Paint();
        paint.setAntiAlias(true);
        dstRect = new RectF();
        srcRect = new Rect();
        bitmapHeight = bitmapWidth = 1;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        super.onDraw(canvas);
        // With width 1080 and padding 40 the rectangle is 1000 wide; at ratio 0.8 it would be 1250
        // tall.
        int widthRect = getWidth() - horizontalPadding * 2;
        int heightRect = (int) (widthRect / ratio);

        if (DEBUG) {
            Log.d("crop_border", "view mHorizontalPadding:" + horizontalPadding);
            Log.d("crop_border", "view width:" + getWidth());
            Log.d("crop_border", "view height:" + getHeight());
            Log.d("crop_border", "widthRect:" + widthRect);
            Log.d("crop_border", "heightRect:" + heightRect);
        }

        // A height taller than the view is clamped to the view height minus both stroke widths.
        // The width is not reduced, so the drawn aspect then differs from ratio.
        if (heightRect > getHeight()) {
            heightRect = (int) (getHeight() - (strokeWidth * 2));
        }

        // Real aspect of the drawn rectangle; the mask is cropped to match it below.
        float ratioScl = widthRect * 1.0f / heightRect;
        if (DEBUG) {
            Log.d("crop_border", "after heightRect:" + heightRect);
            Log.d("crop_border", "widthRect/heightRect:" + ratioScl);
        }

        float left = horizontalPadding;
        float right = getWidth() - horizontalPadding;
        // Centered vertically; the gap is halved with integer division before it becomes a float.
        float top = (getHeight() - heightRect) / 2;
        float bottom = top + heightRect;

        paint.setAlpha(255);
        paint.setColor(Color.parseColor("#99000000"));
        paint.setStyle(Paint.Style.FILL);
        // Four rectangles dim the outside: full-height left and right strips, then the top and
        // bottom pieces between them.
        canvas.drawRect(0, 0, left, getHeight(), paint);
        canvas.drawRect(right, 0, getWidth(), getHeight(), paint);
        canvas.drawRect(left, 0, right, top, paint);
        canvas.drawRect(left, bottom, right, getHeight(), paint);

        // The outline reuses the same paint in stroke style. Its state carries into the mask draw
        // below, where only alpha is changed.
        paint.setColor(strokeColor);
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawRect(left, top, right, bottom, paint);

        if (maskBitmap != null) {
            dstRect.left = left;
            dstRect.right = right;
            dstRect.top = top;
            dstRect.bottom = bottom;
            paint.setAlpha(128);

            float maskRatio = bitmapWidth * 1.0f / bitmapHeight;
            // Within 0.01 the whole bitmap is used. Otherwise a centered slice is cut from the
            // longer side to match ratioScl without stretching. A 400x200 mask (2.0) in a square
            // frame (1.0) gives srcRect left 100 and right 300.
            if (Math.abs(maskRatio - ratioScl) < 0.01) {
                srcRect.left = 0;
                srcRect.right = bitmapWidth;
                srcRect.top = 0;
                srcRect.bottom = bitmapHeight;
            } else if (maskRatio > ratioScl) {
                srcRect.left = (bitmapWidth - (int) (bitmapHeight * ratioScl)) / 2;
                srcRect.right = srcRect.left + (int) (bitmapHeight * ratioScl);
                srcRect.top = 0;
                srcRect.bottom = bitmapHeight;
            } else if (maskRatio < ratioScl) {
                srcRect.left = 0;
                srcRect.right = bitmapWidth;
                srcRect.top = (bitmapHeight - (int) (bitmapWidth / ratioScl)) / 2;
                srcRect.bottom = srcRect.top + (int) (bitmapWidth / ratioScl);
            }
            Bitmap bitmap = maskBitmap;
            Intrinsics.checkNotNull(bitmap);
            canvas.drawBitmap(bitmap, srcRect, dstRect, paint);

            if (DEBUG) {
                Log.d("crop_border", "maskRatio: " + maskRatio + ", cropRatio: " + ratioScl);
                Log.d("crop_border", "mSrcRect: " + srcRect + ", mDstRect: " + dstRect);
            }
        }
    }

    public final void setHorizontalPadding(int horizontalPadding) {
        this.horizontalPadding = horizontalPadding;
    }

    /**
     * Only stored; it takes effect on the next onDraw.
     */
    public final void setRatio(float ratio) {
        this.ratio = ratio;
        if (DEBUG) {
            Log.d("crop_border", "setRatio ratio:" + ratio);
        }
    }

    public final void updateMaskShape(String path) {
        if (DEBUG) {
            Log.d("crop_border", "updateMaskShape path:" + path);
        }
        // A null path leaves the current mask and pending path unchanged.
        if (path == null) {
            return;
        }
        // Set before the thread starts, so a decode that finishes for an earlier path is dropped
        // by the check in loadMaskBitmap.
        pendingMaskPath = path;
        // Each call starts its own thread, so several decodes may run at once and finish in any
        // order.
        new Thread(() -> {
            loadMaskBitmap(CropBorderView.this, path);
        }).start();
    }

    /**
     * This runs on the worker thread, which is why it posts the result to the UI thread. A file
     * that cannot be decoded gives a null bitmap, so onDraw skips the mask.
     */
    private static final void loadMaskBitmap(CropBorderView target, String path) {
        Intrinsics.checkNotNullParameter(target, "this$0");
        try {
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            target.post(() -> {
                // Drops this result if a newer path was requested in the meantime.
                if (!path.equals(target.pendingMaskPath)) {
                    return;
                }
                // A null bitmap clears the mask but leaves the previous width and height in place.
                target.maskBitmap = bitmap;
                if (bitmap != null) {
                    target.bitmapWidth = bitmap.getWidth();
                    target.bitmapHeight = bitmap.getHeight();
                }
                target.invalidate();
            });
        } catch (Exception e) {
            // On an exception nothing is posted, so the view keeps its previous mask.
            e.printStackTrace();
        }
    }

    /**
     * Has no members; the marker constructor only delegates to the private one.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
