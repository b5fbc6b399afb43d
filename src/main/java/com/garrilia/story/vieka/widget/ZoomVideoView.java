/*
 * Lets the user pan and pinch-zoom a video drawn in a TextureView behind a fixed crop box, and
 * reports that box in content coordinates. Every transform goes into one Matrix, which is applied
 * with setAnimationMatrix after each change. Callers set the video size, the horizontal padding,
 * an optional ratio and an optional saved matrix, then call onLayoutReady once the view has a
 * size. That call computes the crop box, the fit scale and the zoom limits, and restores the saved
 * matrix. After that, onTouch drives scaling and dragging, checkBorder keeps the content's edges
 * outside the box, and getClipRect returns the box offsets with a copy of the matrix.
 */
package com.garrilia.story.vieka.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.TextureView;
import android.view.View;
import android.view.ViewConfiguration;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.DefaultConstructorMarker;
import com.garrilia.story.utils.DebugConfig;
import kotlin.Pair;

public final class ZoomVideoView extends TextureView implements ScaleGestureDetector.OnScaleGestureListener, View.OnTouchListener {

    public static final ZoomVideoViewCompanion companion = new ZoomVideoViewCompanion(null);
    private static final float zoomInFactor = 1.07f;
    private static final float zoomOutFactor = 0.93f;
    private static final boolean debugEnabled;

    static {
        debugEnabled = DebugConfig.isEnabled();
    }

    /**
     * The minimum zoom; onLayoutReady sets it to the X fit scale, and onScale never goes below it.
     */
    private float baseScale = 1f;
    /**
     * These limits belong to each instance and are written by its onLayoutReady.
     */
    private float midScale = 2f;
    private float maxScale = 4f;
    /**
     * horizontalPadding comes from the caller; verticalPadding is derived in onLayoutReady as the
     * space above the crop box.
     */
    private int horizontalPadding;
    private int verticalPadding;
    /**
     * onLayoutReady does its work only while this is true and then clears it, so a later size
     * change does not redo the fit.
     */
    private boolean isFirstLayout = true;

    private final float[] matrixValues = new float[9];
    private final Matrix matrix = new Matrix();
    private ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;
    /**
     * -1 means no ratio was set; onLayoutReady then uses the video's width/height ratio for the
     * crop box.
     */
    private float ratio = -1f;

    //操作区域
    private int areaLeft;
    private int areaTop;
    private int areaRight;
    private int areaBottom;

    //原始宽度
    private int originalWidth;
    //原始高度
    private int originalHeight;


    /**
     * Transform to restore on the first layout; only its scale and translation entries are used.
     */
    private Matrix historyMatrix;//保存之前的Matrix

    private int videoWidth;
    private int videoHeight;
    private float lastFocusX;
    private float lastFocusY;
    /**
     * Pointer count of the previous event; it is set to 0 on up or cancel, so the next touch
     * starts from a fresh focus point.
     */
    private int lastPointerCount;
    private boolean isDragging;
    private int touchSlop;

    private boolean canTouch = true;

    public ZoomVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Intrinsics.checkNotNullParameter(context, "context");
        setWillNotDraw(false);
        // The second press of a double tap is consumed here, before the canTouch check, so that
        // event never reaches the scale detector or the drag code.
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                Intrinsics.checkNotNullParameter(e, "e");
                return true;
            }
        });
        scaleDetector = new ScaleGestureDetector(context, this);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setOnTouchListener((View.OnTouchListener) this);
    }

    public final boolean getCanTouch() {
        return canTouch;
    }

    public final void setCanTouch(boolean canTouch) {
        this.canTouch = canTouch;
    }

    /**
     * Maps the view's own bounds through the matrix, which gives where the video is currently
     * drawn, in view pixels.
     */
    private final RectF getMatrixRectF() {
        Matrix matrix = this.matrix;
        RectF rect = new RectF();
        rect.set(0, 0, getWidth(), getHeight());
        matrix.mapRect(rect);
        return rect;
    }

    /**
     * Reads only the X scale entry, and the zoom limits compare against this. Right after
     * onLayoutReady without a saved matrix, it equals baseScale.
     */
    public final float getScale() {
        this.matrix.getValues(this.matrixValues);
        return matrixValues[Matrix.MSCALE_X];
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        Intrinsics.checkNotNullParameter(detector, "detector");
        float scale = getScale();
        float scaleFactor = detector.getScaleFactor();

        // Zooming in is allowed only below maxScale, and zooming out only above baseScale. The
        // factor is then clamped to keep the result in that range: with maxScale 4, scale 3.8 and
        // factor 1.1 would give 4.18, so the factor becomes 4/3.8 ≈ 1.053.
        if ((scale < maxScale && scaleFactor > 1f) ||
            (scale > baseScale && scaleFactor < 1f)) {
            // 限制缩放范围
            if (scale * scaleFactor < baseScale) {
                scaleFactor = baseScale / scale;
            }
            if (scale * scaleFactor > maxScale) {
                scaleFactor = maxScale / scale;
            }

            // 以焦点为中心进行缩放
            matrix.postScale(scaleFactor, scaleFactor, detector.getFocusX(), detector.getFocusY());

            // 缩放后检查边界
            checkBorder();
            setAnimationMatrix(matrix);
        }
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        Intrinsics.checkNotNullParameter(detector, "detector");
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        Intrinsics.checkNotNullParameter(detector, "detector");
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        Intrinsics.checkNotNullParameter(v, "v");
        Intrinsics.checkNotNullParameter(event, "event");
        if (gestureDetector.onTouchEvent(event)) {
            return true;
        }

        // When touch is disabled, the event is left unconsumed.
        if (!canTouch)
            return false;

        if (scaleDetector != null) {
            scaleDetector.onTouchEvent(event);
        }

        float x = 0f, y = 0f;
        int pointerCount = event.getPointerCount();

        // 计算当前所有点的中心位置
        for (int i = 0; i < pointerCount; i++) {
            x += event.getX(i);
            y += event.getY(i);
        }
        x /= pointerCount;
        y /= pointerCount;

        // 检测触点数量变化
        if (pointerCount != lastPointerCount) {
            // Adding or lifting a finger moves the centroid. Restarting the focus here keeps that
            // jump from being applied as a drag, and the slop must be passed again.
            isDragging = false;
            lastFocusX = x;
            lastFocusY = y;
        }
        lastPointerCount = pointerCount;

        // getAction keeps the pointer index bits, so secondary pointer down and up events match
        // neither case and only update the focus above.
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                float dx = x - lastFocusX;
                float dy = y - lastFocusY;

                if (!isDragging) {
                    isDragging = isBeyondTouchSlop(dx, dy);
                }

                if (isDragging) {
                    RectF rectF = getMatrixRectF();
                    // An axis on which the content is no wider, or no taller, than the crop box
                    // cannot be panned.
                    if (rectF.width() <= getWidth() - 2 * horizontalPadding) {
                        dx = 0;
                    }
                    if (rectF.height() <= getHeight() - 2 * verticalPadding) {
                        dy = 0;
                    }
                    matrix.postTranslate(dx, dy);
                    checkBorder();
                    setAnimationMatrix(matrix);
                }

                lastFocusX = x;
                lastFocusY = y;
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                lastPointerCount = 0;
                break;
        }
        return true;
    }

    /**
     * Must run after layout and after the setters, because the view size, padding, ratio, video
     * size and saved matrix are read here. setVideoSize must have been given a non-zero height
     * first.
     */
    public final void onLayoutReady() {
        if (isFirstLayout) {
            if (debugEnabled) Log.d("clip_video", "onGlobalLayout");

            int width = this.getWidth();
            int height = this.getHeight();
            if (debugEnabled) Log.d("clip_video", Intrinsics.stringPlus("onGlobalLayout width:", width));
            if (debugEnabled) Log.d("clip_video", Intrinsics.stringPlus("onGlobalLayout height:", height));

            float vh = videoWidth * 1.0f / videoHeight;

            if (ratio == -1f) {
                ratio = vh;
            }

            // The crop box height is the inner width divided by ratio, capped at the view height,
            // and its width is the full inner width. For example, width 1080, padding 40, ratio 1
            // and height 1600 give a 1000px box with areaTop 300 and areaBottom 1300.
            int widthT = (int) ((float) (getWidth() - 2 * horizontalPadding) / ratio > (float) getHeight() ? (float) getHeight() : (float) (getWidth() - 2 * horizontalPadding) / ratio);
            int heightT = widthT;

            areaLeft = horizontalPadding;
            areaRight = getWidth() - areaLeft;

            areaTop = (getHeight() - heightT) / 2;
            areaBottom = areaTop + heightT;

            // The space above the box becomes the vertical padding that onTouch and checkBorder
            // use.
            verticalPadding = areaTop;

            int widthRect = (int) (areaRight - areaLeft);
            int heightRect = areaBottom - areaTop;
            int absW = getWidth() - 2 * horizontalPadding;
            // absW and absH are the video's size when fitted to the inner width. If that is
            // shorter than the box, both grow until the height fills it: a 16:9 video in a 1000px
            // inner width gives absH 562.5, and with a 1000px box height absW becomes 1777 and
            // absH 1000.
            float absH = absW / vh;

            if (debugEnabled) Log.d("clip_video", Intrinsics.stringPlus("widthRect:", widthRect));
            if (debugEnabled) Log.d("clip_video", Intrinsics.stringPlus("heightRect:", heightRect));
            if (debugEnabled) Log.d("clip_video", Intrinsics.stringPlus("vh:", vh));
            if (debugEnabled) Log.d("clip_video", Intrinsics.stringPlus("absW:", absW));
            if (debugEnabled) Log.d("clip_video", Intrinsics.stringPlus("absH:", absH));


            if (debugEnabled) Log.d("clip_video", Intrinsics.stringPlus("area height:", areaBottom - areaTop));
            if (absH < heightRect) {
                if (debugEnabled) Log.d("clip_video", "说明剪裁框的高度比图片的高度大");
                absW = (int) (absW / (absH / heightRect));
                absH = heightRect;
            }

            if (absH > height) {
                if (debugEnabled) Log.d("clip_video", "absH > height");
            }

            // The frame is stretched over the whole view, so these per-axis factors turn the
            // view-sized rect into absW x absH; for the 1080x1600 example that is about 1.645 and
            // 0.625.
            var scaleX = absW * 1.0f / width * 1.0f;
            var scaleY = absH * 1.0f / height * 1.0f;

            if (debugEnabled) Log.d("clip_video", Intrinsics.stringPlus("vh:", vh));
            if (debugEnabled) Log.d("clip_video", Intrinsics.stringPlus("scaleX:", scaleX));
            if (debugEnabled) Log.d("clip_video", Intrinsics.stringPlus("scaleY:", scaleY));
            if (debugEnabled) Log.d("clip_video", Intrinsics.stringPlus("absW:", absW));
            if (debugEnabled) Log.d("clip_video", Intrinsics.stringPlus("absH:", absH));


            var scale = 1f;
            if (debugEnabled) Log.d("clip_video", Intrinsics.stringPlus("scale:", scale));

            // The zoom limits come from the X fit scale: mid is twice it and max is four times it.
            baseScale = scaleX;
            midScale = 2 * baseScale;
            maxScale = midScale * 2;


            // Scales about the view centre, so the fitted video stays centred on the crop box.
            matrix.postScale(scaleX, scaleY, getWidth() / 2, getHeight() / 2);

            // A saved matrix replaces this fit, while the limits above stay based on the fresh
            // fit.
            applyHistoryMatrix();

            setAnimationMatrix(matrix);


            // Measured after any restore, so with a saved matrix these reflect the restored size.
            originalWidth = (int) getMatrixRectF().width();
            originalHeight = (int) getMatrixRectF().height();

            if (debugEnabled) Log.d("clip_video", Intrinsics.stringPlus("originalWidth:", originalWidth));
            if (debugEnabled) Log.d("clip_video", Intrinsics.stringPlus("originalHeight:", originalHeight));

            isFirstLayout = false;
        }
    }

    /**
     * setScale resets the matrix, discarding the fit scale, and then the saved translation is
     * added. Any skew or rotation in the saved matrix is not carried over, and nothing changes
     * when no matrix was saved.
     */
    private final void applyHistoryMatrix() {
        if (historyMatrix != null) {
            float[] originalMatrixValues = new float[9];
            historyMatrix.getValues(originalMatrixValues);
            var scaleX = originalMatrixValues[Matrix.MSCALE_X];
            var scaleY = originalMatrixValues[Matrix.MSCALE_Y];
            var transX = originalMatrixValues[Matrix.MTRANS_X];
            var transY = originalMatrixValues[Matrix.MTRANS_Y];
            matrix.setScale(scaleX, scaleY);
            matrix.postTranslate(transX, transY);

            if (debugEnabled) {
                RectF originalRectF = getMatrixRectF();
                Rect rect = new Rect();
                originalRectF.roundOut(rect);
                Log.d("clip_video", "dealWithHistoryMatrix areaLeft:" + areaLeft + "," + "areaTop:" + areaTop);
                Log.d("clip_video", "dealWithHistoryMatrix scaleX:" + scaleX + "," + "scaleY:" + scaleY);
                Log.d("clip_video", "dealWithHistoryMatrix transX:" + transX + "," + "transY:" + transY);
                Log.d("clip_video", Intrinsics.stringPlus("dealWithHistoryMatrix rect:", rect));
                Log.d("clip_video", Intrinsics.stringPlus("dealWithHistoryMatrix rect.width:", rect.width()));
                Log.d("clip_video", Intrinsics.stringPlus("dealWithHistoryMatrix rect.height:", rect.height()));
            }
        }
    }

    public final int getOriginalWidth() {
        return originalWidth;
    }

    public final int getOriginalHeight() {
        return originalHeight;
    }

    /**
     * Returns the crop box's position relative to the drawn content, in view pixels. Horizontally
     * it is measured from the content's left edge. Vertically it works back from the bottom
     * against originalHeight: a content bottom of 1400 with areaBottom 1300 and originalHeight
     * 1000 gives bottom 900 and top -100, which is clamped to 0.
     */
    public final Pair<RectF, Matrix> getClipRect() {
        RectF rectF = new RectF();
        RectF matrixRectF = getMatrixRectF();
        if (debugEnabled) {
            Log.d("clip_video", Intrinsics.stringPlus("matrixRectF:", getMatrixRectF()));
            Log.d("clip_video", Intrinsics.stringPlus("areaLeft:", areaLeft));
            Log.d("clip_video", Intrinsics.stringPlus("areaRight:", areaRight));
            Log.d("clip_video", Intrinsics.stringPlus("areaTop:", areaTop));
            Log.d("clip_video", Intrinsics.stringPlus("areaBottom:", areaBottom));
            Log.d("clip_video", Intrinsics.stringPlus("areaRight - areaLeft:", areaRight - areaLeft));
            Log.d("clip_video", Intrinsics.stringPlus("areaBottom-areaTop:", areaBottom - areaTop));
        }
        rectF.left = areaLeft - matrixRectF.left;
        rectF.right = rectF.left + (areaRight - areaLeft);
        var absBottom = matrixRectF.bottom - areaBottom;
        if (debugEnabled) {
            Log.d("clip_video", Intrinsics.stringPlus("originalWidth:", originalWidth));
            Log.d("clip_video", Intrinsics.stringPlus("originalHeight:", originalHeight));
            Log.d("clip_video", Intrinsics.stringPlus("absBottom:", absBottom));

        }
        rectF.bottom = originalHeight - absBottom;
        rectF.top = rectF.bottom - (areaBottom - areaTop);

        if (rectF.top < 0f) {
            rectF.top = 0f;
        }

        if (debugEnabled) {
            Log.d("clip_video", Intrinsics.stringPlus("getClipRect rectF:", rectF));
        }
        // The matrix is copied, so later gestures here do not change the one handed out, and it
        // can be passed back through setHistoryMatrix.
        Matrix copyMatrix = new Matrix(matrix);

        return new Pair<>(rectF, copyMatrix);
    }

    /**
     * Applies at most one correction per axis, and only on axes where the content covers the box;
     * the 0.01 tolerance absorbs float rounding. For example, content left at 60 with areaLeft 40
     * moves it by -20. When both edges on an axis are inside the box, the right or bottom
     * correction wins.
     */
    private final void checkBorder() {
        RectF rect = getMatrixRectF();

        int width = getWidth();
        int height = getHeight();

        float deltaX = 0f, deltaY = 0f;

        if (debugEnabled) Log.d("clip_video", "rect.width() =  " + rect.width() + " ,,,, width - 2 * mHorizontalPadding====" + (width - 2 * horizontalPadding));
        if (debugEnabled) Log.d("clip_video", "rect.height():" + rect.height() + ",,,height - 2 * mVerticalPadding====" + (height - 2 * verticalPadding));
        if (debugEnabled) Log.d("clip_video", Intrinsics.stringPlus("checkBorder areaLeft:", areaLeft));
        if (debugEnabled) Log.d("clip_video", Intrinsics.stringPlus("checkBorder areaTop:", areaTop));
        if (debugEnabled) Log.d("clip_video", Intrinsics.stringPlus("checkBorder areaRight:", areaRight));
        if (debugEnabled) Log.d("clip_video", Intrinsics.stringPlus("checkBorder areaBottom:", areaBottom));
        if (debugEnabled) Log.d("clip_video", Intrinsics.stringPlus("checkBorder rect:", rect));
        if (debugEnabled) Log.d("clip_video", Intrinsics.stringPlus("checkBorder height:", height));

        // 内容覆盖裁剪区域时，把露出的边缘拉回区域内
        if (rect.width() + 0.01 >= width - 2 * horizontalPadding) {
            if (rect.left > areaLeft) {
                deltaX = -rect.left + areaLeft;
            }
            if (rect.right < areaRight) {
                // width - horizontalPadding equals areaRight, so this aligns the right edge with
                // the box.
                deltaX = (float) width - horizontalPadding - rect.right;
            }
        }

        if (rect.height() + 0.01 >= height - 2 * verticalPadding) {
            if (rect.top > areaTop) {
                deltaY = -rect.top + areaTop;
            }
            if (rect.bottom < areaBottom) {
                // height - verticalPadding equals areaBottom when the margins above and below the
                // box are equal.
                deltaY = (float) height - verticalPadding - rect.bottom;
            }
        }
        matrix.postTranslate(deltaX, deltaY);
    }

    private final boolean isBeyondTouchSlop(float dx, float dy) {
        // Euclidean distance; for example, dx 6 and dy 8 give 10px.
        return Math.sqrt(dx * dx + dy * dy) >= touchSlop;
    }

    /**
     * Read by onLayoutReady for the crop box, and by onTouch and checkBorder afterwards; changing
     * it after the first layout does not move the box.
     */
    public final void setHorizontalPadding(int padding) {
        horizontalPadding = padding;
    }

    /**
     * Read only in the first onLayoutReady call, so it must be set before that call.
     */
    public final void setRatio(float ratio) {
        this.ratio = ratio;
        if (debugEnabled) Log.d("clip_video", Intrinsics.stringPlus("image setRatio:", ratio));
    }

    /**
     * Read only in the first onLayoutReady call, through applyHistoryMatrix.
     */
    public final void setHistoryMatrix(Matrix matrix) {
        this.historyMatrix = matrix;
    }

    public static final class ZoomVideoViewCompanion {
        private ZoomVideoViewCompanion() {
        }

        public ZoomVideoViewCompanion(DefaultConstructorMarker constructorMarker) {
            this();
        }
    }

    /**
     * Read only in the first onLayoutReady call to get the video's aspect ratio.
     */
    public final void setVideoSize(int width, int height) {
        videoWidth = width;
        videoHeight = height;
    }
}
