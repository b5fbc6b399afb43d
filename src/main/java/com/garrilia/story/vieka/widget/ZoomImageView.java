/*
 * Provides an image view with a centred crop frame. On first layout the image is fitted to the
 * frame, and it can then be pinch-zoomed, double-tap-zoomed and dragged while being kept over the
 * frame; finally the frame's contents are rendered out. Callers set padding, ratio, image size and
 * a bitmap, optionally with a saved matrix, before the first global layout that has a drawable,
 * because onGlobalLayout reads them once and then clears needLayout. Every gesture edits the
 * single supportMatrix, runs clampTranslation and pushes the result with setImageMatrix.
 * getCropResult turns that matrix into crop-relative values and a bitmap of the frame.
 */
package com.garrilia.story.vieka.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.garrilia.story.bean.CropImgMatrix;
import com.garrilia.story.bean.CropMedia;

import story.presenter.BuildConfig;
import kotlin.Pair;
import kotlin.collections.ArraysKt;
import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * It listens to its own touches, scale gestures and global layouts; the layout listener is
 * registered only while the view is attached.
 */
public final class ZoomImageView extends ImageView implements ScaleGestureDetector.OnScaleGestureListener, View.OnTouchListener, ViewTreeObserver.OnGlobalLayoutListener {

    public static final Companion Companion = new Companion(null);
    /**
     * midScale and maxScale belong to each instance. Its first layout sets them to 2x and 4x its
     * own initScale.
     */
    private float maxScale = 4.0f;
    private float midScale = 2.0f;
    /**
     * These are the per-frame multipliers of ZoomAnimator: at 1.07 per 16 ms step, going from 1x
     * to 2x takes 11 steps (1.07^11 ≈ 2.10) before the final correction.
     */
    private static final float zoomInFactor = 1.07f;
    private static final float zoomOutFactor = 0.93f;
    private static final boolean debug = BuildConfig.DEBUG;
    /**
     * The one transform for the image: layout, gestures and the history restore all edit it and
     * then hand it to setImageMatrix, and getScale and getMatrixRectF read it.
     */
    private final Matrix supportMatrix;
    /**
     * Left and right inset of the crop area in view pixels, used at first layout and when
     * dragging, clamping and cropping.
     */
    private int horizontalPadding;
    /**
     * Crop area width divided by its height; the area height is the padded width divided by this.
     */
    private float ratio;
    private ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;
    /**
     * Pointer centroid from the previous touch event, which is the origin for the next drag delta.
     */
    private float lastFocusY;
    private float lastFocusX;
    private int touchSlop;

    /**
     * Scale reached by the first-layout fit; it is the lower bound for pinch zoom and the level a
     * double tap returns to.
     */
    private float initScale = 1f;
    /**
     * Set while a ZoomAnimator runs, so further double taps are ignored until it finishes.
     */
    private boolean animating;
    /**
     * Pointer count of the previous event; a change resets the drag focus so that adding or
     * lifting a finger does not make the image jump.
     */
    private int lastPointerCount;
    /**
     * 临时存放的matrix，图片尺寸发生变化的时候使用
     */
    private Matrix historyMatrix;
    /**
     * 原始图片
     */
    private Bitmap sourceBitmap;

    /**
     * 是否需要重新layout，只在imageView初始化的时候为true
     */
    private boolean needLayout = true;
    /**
     * Crop area in view coordinates, computed at first layout; clampTranslation keeps the image
     * edges from moving inside it.
     */
    private int areaLeft;
    private int areaTop;
    private int areaRight;
    private int areaBottom;
    /**
     * Image dimensions from setImageSize; only their aspect ratio is used, to size the image at
     * first layout.
     */
    private int imageWidth;
    private int imageHeight;
    /**
     * Top and bottom inset of the crop area, derived at first layout as half of the leftover
     * height.
     */
    private int verticalPadding;
    /**
     * True once the current drag has passed touchSlop; reset when the pointer count changes.
     */
    private boolean dragging;

    /**
     * Reusable buffer for getScale, so reading the scale allocates nothing.
     */
    private final float[] matrixValues;

    /**
     * 缩放动画
     */
    private final class ZoomAnimator implements Runnable {

        private final float target;
        private final float x;
        private final float y;
        private float scaleStep;

        /**
         * The step direction is chosen once, from the scale at construction. When the scale
         * already equals the target it steps out, and run then stops after a single step and
         * corrects back.
         */
        public ZoomAnimator(float target, float x, float y) {
            this.target = target;
            this.x = x;
            this.y = y;
            if (getScale() < target) {
                scaleStep = zoomInFactor;
            } else {
                scaleStep = zoomOutFactor;
            }
        }

        @Override
        public void run() {
            // Each frame multiplies the scale around the tap point, clamps the translation and
            // shows the result.
            supportMatrix.postScale(scaleStep, scaleStep, x, y);
            clampTranslation();
            setImageMatrix(supportMatrix);
            final float currentScale = getScale();
            final float dScale = scaleStep;
            // The animator keeps posting itself every 16 ms while the step has not yet reached the
            // target; the first step that reaches or passes it ends the loop.
            if ((dScale > 1f && currentScale < target) || (dScale < 1f && target < currentScale)) {
                postDelayed(this, 16);
            } else {
                // This undoes the overshoot so the scale lands exactly on the target, e.g. 2.0 /
                // 2.105 ≈ 0.95.
                final float deltaScale = target / currentScale;
                supportMatrix.postScale(deltaScale, deltaScale, x, y);
                clampTranslation();
                setImageMatrix(supportMatrix);
                // Clearing this re-enables double taps.
                animating = false;
            }
        }
    }

    /**
     * Gives static access to the zoom step factors.
     */
    public static final class Companion {
        private Companion() {
        }

        public final float getZoomInFactor() {
            return ZoomImageView.zoomInFactor;
        }

        public final float getZoomOutFactor() {
            return ZoomImageView.zoomOutFactor;
        }

        public /* synthetic */ Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        supportMatrix = new Matrix();
        ratio = 1f;
        matrixValues = new float[9];
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // The matrix scale type is required for setImageMatrix to control how the image is drawn.
        setScaleType(ScaleType.MATRIX);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (animating) {
                    return true;
                }

                final float x = e.getX();
                final float y = e.getY();

                // A double tap toggles: below midScale it animates up to midScale, otherwise back
                // down to initScale, both centred on the tap point, with the first frame after 16
                // ms.
                if (getScale() < midScale) {
                    postDelayed(new ZoomAnimator(midScale, x, y), 16);
                    animating = true;
                } else {
                    postDelayed(new ZoomAnimator(initScale, x, y), 16);
                    animating = true;
                }

                return true;
            }
        });
        // Pinch events come back to this view through onScaleBegin and onScale.
        scaleDetector = new ScaleGestureDetector(context, this);
        // Touches are routed through onTouch, which always consumes them.
        setOnTouchListener(this);
    }

    /**
     * Returns the drawable's bounds mapped through the current matrix, in view coordinates; with
     * no drawable it returns an empty rect at the origin.
     */
    private final RectF getMatrixRectF() {
        final Matrix supportMatrix = this.supportMatrix;
        final RectF rect = new RectF();

        final Drawable d = getDrawable();
        if (debug && d != null){
            Log.d("clip_image", "matrixRectF d.intrinsicWidth:"+d.getIntrinsicWidth()+",d.intrinsicHeight:"+d.getIntrinsicHeight());
        }
        if (d != null) {
            rect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            supportMatrix.mapRect(rect);
        }

        return rect;
    }

    /**
     * Reads only the X scale; the first layout scales X and Y separately, so Y may differ, and
     * every zoom limit is compared against this value.
     */
    public final float getScale() {
        supportMatrix.getValues(matrixValues);
        return matrixValues[Matrix.MSCALE_X];
    }

    /**
     * A pinch is applied only when it zooms in below maxScale or zooms out above initScale.
     */
    public boolean onScale(ScaleGestureDetector detector) {
        final float scale = getScale();
        float scaleFactor = detector.getScaleFactor();

        if (getDrawable() == null) {
            return true;
        }
        if (debug){
            Log.d("clip_image","onScale scale:"+scale+",SCALE_MAX:z4SCALE_MAX,initScale:"+initScale);
        }
        if (scale < maxScale && scaleFactor > 1.0f
            || (scale > initScale && scaleFactor < 1.0f)) {

            // The factor is clamped so the result stays within [initScale, maxScale]; e.g. scale
            // 3.8 with factor 1.1 would give 4.18 against a max of 4, so the factor becomes 4 /
            // 3.8 ≈ 1.053.
            if (scaleFactor * scale < initScale) {
                scaleFactor = initScale / scale;
            }

            if (scaleFactor * scale > maxScale) {
                scaleFactor = maxScale / scale;
            }

            supportMatrix.postScale(scaleFactor, scaleFactor, detector.getFocusX(), detector.getFocusY());
            clampTranslation();
            setImageMatrix(supportMatrix);
        }
        return true;
    }

    public boolean onTouch(View v, MotionEvent event) {
        // An event the gesture detector consumes, such as the second tap of a double tap, is not
        // passed on to scaling or dragging.
        if (gestureDetector.onTouchEvent(event)) {
            return true;
        }
        // The scale detector sees every remaining event and dragging below still runs, so a
        // two-finger pinch also pans by the movement of the fingers' centroid.
        scaleDetector.onTouchEvent(event);
        final int pc = event.getPointerCount();

        float x = 0f;
        float y = 0f;
        // All pointer positions are averaged into one focus point.
        if (pc > 0) {
            int each = 0;
            do {
                int i = each;
                each += 1;
                x += event.getX(i);
                y += event.getY(i);
                if (each >= pc) {
                    break;
                }
            } while (true);
        }

        x /= (float)pc;
        y /= (float)pc;

        // A new pointer count restarts the drag from the new centroid and requires the slop to be
        // crossed again.
        if (pc != lastPointerCount) {
            dragging = false;
            lastFocusX = x;
            lastFocusY = y;
        }
        this.lastPointerCount = pc;

        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                float dx = x - lastFocusX;
                float dy = y - lastFocusY;

                // The slop test uses only the delta since the previous event, because lastFocus is
                // updated on every move even before dragging starts.
                if (!dragging) {
                    dragging = isBeyondTouchSlop(dx, dy);
                }

                if (dragging && getDrawable() != null) {
                    RectF rectF = getMatrixRectF();
                    // An axis on which the image is no wider or taller than the crop area is not
                    // panned.
                    if (rectF.width() <= getWidth() - 2 * horizontalPadding) {
                        dx = 0f;
                    }

                    if (rectF.height() <= getHeight() - 2 * verticalPadding) {
                        dy = 0f;
                    }
                    supportMatrix.postTranslate(dx, dy);

                    clampTranslation();
                    setImageMatrix(supportMatrix);
                }

                lastFocusX = x;
                lastFocusY = y;
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Forcing a count change makes the next gesture reset its focus.
                lastPointerCount = 0;
                break;
        }

        return true;
    }

    /**
     * The layout listener is added here and removed on detach.
     */
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        this.getViewTreeObserver().addOnGlobalLayoutListener((ViewTreeObserver.OnGlobalLayoutListener)this);
    }

    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.getViewTreeObserver().removeGlobalOnLayoutListener((ViewTreeObserver.OnGlobalLayoutListener)this);
    }

    public void onGlobalLayout() {
        int left;
        // This runs once: after the first pass that has a drawable, needLayout is false and later
        // layouts do nothing; with no drawable it waits for a later layout.
        if (needLayout) {
            Drawable d = getDrawable();
            if (d == null){
                return;
            }
            if (debug){
                Log.d("clip_image","onGlobalLayout");
                Log.d("clip_image","onGlobalLayout width:"+getWidth());
                Log.d("clip_image","onGlobalLayout height:"+getHeight());
            }

            // The crop height is the padded width divided by ratio, capped at the view height.
            // Example: a 1080x1920 view with padding 40 and ratio 1 gives width 1000, height 1000,
            // verticalPadding 460 and area (40, 460, 1040, 1460).
            float width = getWidth() - horizontalPadding * 2;
            left = (int)((width) / ratio);
            int finalHeight;
            if (left > getHeight()){
                finalHeight = getHeight();
            }else {
                finalHeight = (int)(width / ratio);
            }
            areaLeft = horizontalPadding;
            areaRight = getWidth() - areaLeft;
            int verticalPadding = (getHeight() - finalHeight) / 2;
            areaTop = verticalPadding;
            areaBottom = verticalPadding + finalHeight;
            this.verticalPadding = verticalPadding;
            int width1 = getWidth();
            int height = getHeight();
            int dw = d.getIntrinsicWidth();
            int dh = d.getIntrinsicHeight();

            // The image is first fitted to the crop width, using its aspect ratio from
            // setImageSize.
            float vh = imageWidth * 1.0f / imageHeight;
            float absH;
            int absW = getWidth() - horizontalPadding * 2;
            absH = absW / vh;
            if (debug){
                Log.d("clip_image","---absW:"+absW);
                Log.d("clip_image","---absH:"+absH);
                Log.d("clip_image","---width:"+width1+",height:"+height);
                Log.d("clip_image","---dw:"+dw+",height:"+dh);
            }

            // If that leaves it shorter than the crop, the width grows until the height fills the
            // crop. In the example a 2000x1000 image gives absH 500, so scale is 0.5 and the size
            // becomes 2000x1000, covering the area.
            if (absH < finalHeight) {
                if (debug){
                    Log.d("clip_image","说明剪裁框的高度比图片的高度大");
                }
                float scale = absH * 1.0f / finalHeight * 1.0f;
                // 说明剪裁框的高度比图片的高度大
                absW = (int) (absW / scale);
                absH = finalHeight;
            }

            if (absH > height) {
                if (debug){
                    Log.d("clip_image","absH > height");
                }
            }

            // These per-axis factors go from view size to target size, so they assume the matrix
            // already maps the bitmap onto the full view, as setBitmap arranges.
            float scaleX = absW * 1.0f / width1 * 1.0f;
            float scaleY = absH * 1.0f / height * 1.0f;
            if (debug){
                Log.d("clip_image","vh:"+vh);
                Log.d("clip_image","scaleX:"+scaleX);
                Log.d("clip_image","scaleY:"+scaleY);
                Log.d("clip_image","dw:"+dw);
                Log.d("clip_image","dh:"+dh);
                Log.d("clip_image","absW:"+absW);
                Log.d("clip_image","absH:"+absH);
                Log.d("clip_image","d.intrinsicWidth:"+dw);
                Log.d("clip_image","d.intrinsicHeight:"+dh);
            }

            supportMatrix.postTranslate(0, 0);
            // Scaling about the view centre keeps the fitted image centred on the crop area, which
            // is itself centred in the view.
            supportMatrix.postScale(scaleX, scaleY, getWidth() / 2, getHeight() / 2);

            // The zoom limits come from this fitted scale, before any history matrix replaces the
            // transform.
            final float initScale = getScale();
            ZoomImageView.this.initScale = initScale;
            if (debug){
                Log.d("clip_image","initScale:"+initScale);
            }
            midScale = 2 * initScale;
            maxScale = 4 * initScale;
            applyHistoryMatrix();
            setImageMatrix(supportMatrix);
            needLayout = false;
        }
    }

    /**
     * Rebuilds the matrix from only the saved matrix's scale and translation, then shifts it by
     * the crop origin. That is the reverse of the offset getCropResult removes, so crop-relative
     * values are placed back on the view.
     */
    private final void applyHistoryMatrix() {
        final Matrix matrix  = this.historyMatrix;
        if (matrix != null ) {
            final float[] value = new float[9];
            matrix.getValues(value);
            final float scaleX = value[Matrix.MSCALE_X];
            final float scaleY = value[Matrix.MSCALE_Y];
            final float transX = value[Matrix.MTRANS_X];
            final float transY = value[Matrix.MTRANS_Y];
            supportMatrix.setScale(scaleX, scaleY);
            supportMatrix.postTranslate(transX, transY);
            supportMatrix.postTranslate(areaLeft, areaTop);
            if (debug){
                RectF matrixRectF = this.getMatrixRectF();
                Rect rect = new Rect();
                matrixRectF.roundOut(rect);
                Log.d("clip_image","dealWithHistoryMatrix areaLeft:"+areaLeft+",areaTop:"+areaTop);
                Log.d("clip_image","dealWithHistoryMatrix scaleX:"+scaleX+",scaleY:"+scaleY);
                Log.d("clip_image","dealWithHistoryMatrix transX:"+transX+",transY:"+transY);
                Log.d("clip_image","dealWithHistoryMatrix rect:"+rect);
                Log.d("clip_image","dealWithHistoryMatrix rect.width:"+rect.width());
                Log.d("clip_image","dealWithHistoryMatrix rect.height:"+rect.height());
            }

        }
    }

    /**
     * 设置图片bitmap
     */
    public final void setBitmap(Bitmap bitmap, Matrix historyMatrix) {
        // A null bitmap leaves the view and the saved state unchanged.
        if (bitmap == null) {
            return;
        }

        this.sourceBitmap = bitmap;
        this.historyMatrix = historyMatrix;

        final int imgw = bitmap.getWidth();
        final int imgh = bitmap.getHeight();
        // Stretches the bitmap onto the whole view, axis by axis, which is the starting point the
        // first layout's scaling expects.
        if (imgw != getWidth() || imgh != getHeight()) {
            float scalex = getWidth() * 1.0f / imgw * 1.0f;
            float scalex1 = getHeight() * 1.0f / imgh * 1.0f;
            supportMatrix.setScale(scalex, scalex1);
        }

        setImageBitmap(bitmap);
    }

    /**
     * Draws the whole view into an ARGB bitmap and cuts out the crop rectangle; getCropResult uses
     * it when there is no source bitmap.
     */
    public final Bitmap captureCroppedBitmap() {
        final Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bitmap);
        draw(canvas);
        Bitmap createBitmap = Bitmap.createBitmap(bitmap, horizontalPadding, verticalPadding, getWidth() - horizontalPadding * 2, getHeight() - verticalPadding * 2);
        return createBitmap;
    }

    /**
     * The current matrix is shifted by minus the crop origin, so its translation is measured from
     * the crop's top-left corner.
     */
    public final Pair<Bitmap, CropMedia> getCropResult() {
        Bitmap source = this.sourceBitmap;
        final int imgWidth = getWidth() - horizontalPadding * 2;
        final int imgHeight = getHeight() - verticalPadding * 2;
        // 计算转换后的 Matrix
        final Matrix matrix = new Matrix(supportMatrix);
        matrix.postTranslate(-(float)areaLeft,-(float)areaTop);
        final float[] values = new float[9];
        matrix.getValues(values);

        final float scaleX = values[Matrix.MSCALE_X];
        final float scaleY = values[Matrix.MSCALE_Y];
        final float transX = values[Matrix.MTRANS_X];
        final float transY = values[Matrix.MTRANS_Y];

        final Drawable d = getDrawable();

        // The size is 0 when no drawable is set.
        int imgW = d == null ? 0 : d.getIntrinsicWidth();
        int imgH = d == null ? 0 : d.getIntrinsicHeight();


        // The record holds the drawable size, the crop-relative scale and translation, and the
        // crop size as a two-element list.
        CropMedia crop = new CropMedia(new CropImgMatrix(imgW
                , imgH, scaleX
                , scaleY, transX
                , transY), null, ArraysKt.toList(new int[]{imgWidth, imgHeight}));
        // Without a source bitmap the result is a capture of the view; the debug branch only logs.
        if (source == null){
            final Bitmap clipped = captureCroppedBitmap();
            return new Pair<>(clipped, crop);
        }else {
            if (debug){
                RectF matrixRectF = this.getMatrixRectF();
                Rect rect = new Rect();
                matrixRectF.roundOut(rect);
                final float skewX = values[Matrix.MSKEW_X];
                final float skewY = values[Matrix.MSKEW_Y];
                final float transX2 = values[Matrix.MPERSP_0];
                final float transY2 = values[Matrix.MPERSP_1];
                final float transX3 = values[Matrix.MPERSP_2];
                Log.d("clip_image","clip2 areaLeft:"+areaLeft+",areaTop:"+areaTop);
                Log.d("clip_image","clip2 scaleX:"+scaleX+",scaleY:"+scaleY);
                Log.d("clip_image","clip2 transX:"+transX+",transY:"+transY);
                Log.d("clip_image","clip2 skewX:"+skewX+",skewY:"+skewY);
                Log.d("clip_image","clip2 MPERSP_0:"+transX2+",MPERSP_1:"+transY2+",MPERSP_2:"+transX3);
                Log.d("clip_image","clip2 imgW:"+imgWidth+",imgH:"+imgHeight);
                Log.d("clip_image","clip2 rect:"+rect);
                Log.d("clip_image","clip2 rect.width:"+rect.width());
                Log.d("clip_image","clip2 rect.height:"+rect.height());
            }
        }
        // Drawing the source through the shifted matrix onto a crop-sized canvas reproduces what
        // the frame shows, at view pixel scale, and clips anything outside it.
        final Bitmap clipped = Bitmap.createBitmap(imgWidth, imgHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(clipped);
        canvas.drawBitmap(source, matrix, null);
        canvas.save();
        canvas.restore();
        return new Pair<>(clipped, crop);
    }

    /** 控制移动边界 */
    private final void clampTranslation() {
        RectF rect = getMatrixRectF();
        int width = getWidth();
        int height = getHeight();
        if (debug){
            Log.d("clip_image","rect.width() =  "+rect.width() + " , width - 2 * mHorizontalPadding =" + (width - 2 * horizontalPadding ));
        }

        float deltaX = 0f;
        float deltaY = 0f;

        // Only axes on which the image covers the crop size are corrected, with a 0.01 tolerance
        // for float error. A gap at the start edge pulls the image back, e.g. left 70 with
        // areaLeft 40 gives deltaX -30; the end edge is checked second and wins if both gaps
        // occur.
        if (rect.width() + 0.01 >= width - 2 * horizontalPadding ) {
            if (rect.left > areaLeft) {
                deltaX = -rect.left + areaLeft;
            }

            if (rect.right < areaRight) {
                // width - horizontalPadding equals areaRight, so this moves the right edge onto
                // it.
                deltaX = width - horizontalPadding - rect.right;
            }
        }

        if (rect.height() + 0.01 >= height - 2 * verticalPadding ) {
            if (rect.top > areaTop) {
                deltaY = -rect.top + areaTop;
            }

            if (rect.bottom < areaBottom) {
                deltaY = height - verticalPadding - rect.bottom;
            }
        }

        // Both corrections are applied as a single translation; zero deltas leave the image in
        // place.
        supportMatrix.postTranslate(deltaX, deltaY);
    }

    /**
     * Compares the Euclidean length of the move with the system touch slop.
     */
    private final boolean isBeyondTouchSlop(float dx, float dy) {
        double distance = Math.sqrt((double)(dx * dx + dy * dy));
        return distance >= touchSlop;
    }

    /**
     * Must be set before the first layout that has a drawable, since the crop area is fixed then.
     */
    public final void setHorizontalPadding(int padding) {
        this.horizontalPadding = padding;
    }

    /**
     * Used only at first layout.
     */
    public final void setRatio(float ratio) {
        this.ratio = ratio;
        if (debug){
            Log.d("clip_image", "image setRatio:"+ratio);
        }
    }

    /**
     * Only the aspect ratio is used, at first layout, so both values must be set before it.
     */
    public final void setImageSize(int imageWidth,int imageHeight) {
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
        if (debug){
            Log.d("clip_image", "setImageSize imageWidth:"+imageWidth+",imageHeight:"+imageHeight);
        }
    }


    /**
     * Returning true lets the detector go on to deliver onScale.
     */
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        return true;
    }

    public void onScaleEnd(ScaleGestureDetector detector) {
    }
}
