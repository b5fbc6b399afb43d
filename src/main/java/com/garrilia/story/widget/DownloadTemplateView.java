/*
 * Draws a download indicator with three layers: a status bitmap centred in the view, a full ring,
 * and a clockwise arc whose sweep is the progress percentage. setProgress stores the value, picks
 * the bitmap for that value and requests a redraw. The three status bitmaps are decoded once in
 * the constructor. The ring geometry is recomputed whenever the size changes.
 */
package com.garrilia.story.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import story.presenter.ScreenUtil;

/**
 * Description: Custom progress display class, showing progress, completion and failure.
 *
 */
public final class DownloadTemplateView extends View {
    private int placeholderRes;
    private Paint bitmapPaint;
    private Paint ringPaint;
    private Paint arcPaint;
    private RectF arcBounds;

    // Stroke width
    private final float strokeWidth;
    private float radius;
    private int progress;

    // Bitmap for different download statuses
    private final Bitmap completeBitmap;
    private final Bitmap normalBitmap;
    private final Bitmap errorBitmap;
    private Bitmap currentBitmap;


    public DownloadTemplateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DownloadTemplateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        placeholderRes = cn.prime.story.android.R.drawable.download_template_normal;
        bitmapPaint = new Paint();
        ringPaint = new Paint();
        arcPaint = new Paint();
        arcBounds = new RectF();
        // 3 dp converted to pixels and shared by the ring and the arc strokes.
        strokeWidth = ScreenUtil.dpToPx(3F);
        completeBitmap = BitmapFactory.decodeResource(getResources(), cn.prime.story.android.R.drawable.download_template_complete);
        normalBitmap = BitmapFactory.decodeResource(getResources(), cn.prime.story.android.R.drawable.download_template_normal);
        errorBitmap = BitmapFactory.decodeResource(getResources(), cn.prime.story.android.R.drawable.download_template_error);
        // Starts with the normal bitmap so onDraw never draws a null bitmap.
        currentBitmap = normalBitmap;

        TypedArray typedArray = context.obtainStyledAttributes(attrs, com.garrilia.story.android.R.styleable.DownloadTemplateView, defStyleAttr, 0);
        // Falls back to the normal drawable when unset.
        placeholderRes = typedArray.getResourceId(com.garrilia.story.android.R.styleable.DownloadTemplateView_dtv_placeholder, cn.prime.story.android.R.drawable.download_template_normal);
        typedArray.recycle();

        ringPaint.setColor(getResources().getColor(cn.prime.story.android.R.color.download_template_ring));
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(strokeWidth);

        arcPaint.setColor(getResources().getColor(org.brilaria.module.R.color.white));
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(strokeWidth);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A stroke is centred on its path, so insetting by the full stroke width keeps the arc
        // inside the view. For a 48 px view with a 6 px stroke, the bounds run from 6 to 42,
        // giving a diameter of 36.
        arcBounds.left = strokeWidth;
        arcBounds.top = strokeWidth;
        arcBounds.right = getWidth() - strokeWidth;
        arcBounds.bottom = getHeight() - strokeWidth;

        // Matches the arc: 48 / 2 − 6 = 18, half of 36. Only the width is used here and for the
        // centre in onDraw, so the ring and arc line up only in a square view.
        radius = getWidth() / 2F - strokeWidth;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (canvas == null) {
            return;
        }
        // Centres the bitmap. A 32 px bitmap in a 48 px view is drawn at an offset of 8.
        canvas.drawBitmap(currentBitmap, (getWidth() - currentBitmap.getWidth()) / 2.0F, (getHeight() - currentBitmap.getHeight()) / 2.0F, bitmapPaint);
        canvas.drawCircle(getWidth() / 2.0F, getWidth() / 2.0F, radius, ringPaint);
        // A start angle of −90 is the top of the circle. A progress of 25 sweeps 0.25 × 360 = 90
        // degrees, a quarter turn clockwise.
        canvas.drawArc(arcBounds, -90, (progress / 100.0f) * 360, false, arcPaint);
    }

    /**
     * Set progress value
     *
     * @param progress Progress value
     */
    public final void setProgress(int progress) {
        this.progress = progress;
        // This must run after the assignment, because a negative value is clamped to 0 inside. In
        // the other order, the raw value would overwrite the clamp.
        updateBitmap(progress);
        invalidate();
    }

    /**
     * Update Bitmap according to progress
     *
     * @param progress Download progress
     */
    public final void updateBitmap(int progress) {
        // Negative means failure: the progress becomes 0, so no arc is drawn, and the error bitmap
        // is shown. Values 0–99 keep the normal bitmap, and 100 or more shows the complete bitmap.
        if (progress < 0) {
            this.progress = 0;
            currentBitmap = errorBitmap;
        } else if (progress >= 0 && progress < 100) {
            currentBitmap = normalBitmap;
        } else {
            currentBitmap = completeBitmap;
        }
    }
}
