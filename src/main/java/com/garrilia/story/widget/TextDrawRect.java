package com.garrilia.story.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import androidx.core.content.ContextCompat;

import java.util.Arrays;
import java.util.Objects;

import story.presenter.OverlayItem;
import story.presenter.OverlayType;
import story.presenter.RotateGestureDetector;
import story.presenter.ScreenUtil;
import story.presenter.TextLayoutInfo;

/**
 * 贴纸绘制区域。
 */
public class TextDrawRect extends View {
    private Paint linePaint;
    private TextLayoutInfo stickerItem;
    private float scale;
    private final float[] frameVertices = new float[8];
    private final float[] tempVertices = new float[8];

    private final OverlayItem[] controlPoints = new OverlayItem[4];
    private int handleSize = -1;
    private Boolean enabled = true;
    private Boolean locked = false;
    private OverlayItem activePoint;

    private float lastAngle;
    private float lastRadius;

    private GestureDetector gestureDetector;
    private ScaleGestureDetector scaleDetector;
    private RotateGestureDetector rotateDetector;
    private OnStickerActionListener listener;

    public TextDrawRect(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        initDetectors(); 
        initControlPoints();
    }

    /** 初始化各种手势监听器 */
    private void initDetectors() {
        gestureDetector = new GestureDetector(getContext(), gestureListener);
        scaleDetector = new ScaleGestureDetector(getContext(), scaleListener);
        rotateDetector = new RotateGestureDetector(getContext(), rotateListener);
    }

    /**
     * 设置贴纸控制点
     */
    public void initControlPoints() {
        OverlayItem deleteIcon = new OverlayItem(Objects.requireNonNull(ContextCompat.getDrawable(getContext(), cn.prime.story.android.R.drawable.sc)), OverlayType.DELETE);
        OverlayItem editorIcon = new OverlayItem(Objects.requireNonNull(ContextCompat.getDrawable(getContext(), cn.prime.story.android.R.drawable.sd)), OverlayType.EDIT);
        OverlayItem scaleIcon = new OverlayItem(Objects.requireNonNull(ContextCompat.getDrawable(getContext(), cn.prime.story.android.R.drawable.si)), OverlayType.TIME);
        OverlayItem rotateIcon = new OverlayItem(Objects.requireNonNull(ContextCompat.getDrawable(getContext(), cn.prime.story.android.R.drawable.sh)), OverlayType.ZOOM);
        // Slot i is drawn on frame vertex i in drawFrame, so this order decides which corner gets
        // which icon. With the vertex order from fillUnitVertices, DELETE sits on (0,0), EDIT on
        // (w,0), TIME on (0,h) and ZOOM on (w,h). A missing drawable throws here, at construction.
        controlPoints[0] = deleteIcon;
        controlPoints[1] = editorIcon;
        controlPoints[2] = scaleIcon;
        controlPoints[3] = rotateIcon;
    }

    /**
     * Sets the sticker item to be drawn and triggers a view invalidation.
     *
     * @param sticker The new sticker item to be drawn, or null to clear.
     */
    public void setStickerItem(TextLayoutInfo sticker) {
        this.stickerItem = sticker;
        invalidate();
    }

    public void setEditable(boolean editable) {
        if (this.enabled != editable) {
            this.enabled = editable;
            invalidate();
        }
    }

    public void setLocked(boolean locked) {
        if (this.locked != locked) {
            this.locked = locked;
            invalidate();
        }
    }

    /**
     * A null sticker zeroes every vertex, which collapses the frame to the origin. tempVertices is
     * shared scratch space, so out must not be tempVertices.
     */
    private void computeVertices(TextLayoutInfo s, float[] out) {
        if (s == null) { // Gracefully handle a null sticker
            Arrays.fill(out, 0f);
            return;
        }
        fillUnitVertices(s, tempVertices);
        mapVertices(s, out, tempVertices);
    }

    /**
     * The corners are in row order, not perimeter order: (0,0), (w,0), (0,h), (w,h). drawFrame,
     * containsPoint and the control point slots all index by this order.
     */
    private void fillUnitVertices(TextLayoutInfo s, float[] buf) {
        buf[0] = 0f;
        buf[1] = 0f;
        buf[2] = s.getLayout().getWidth();
        buf[3] = 0f;
        buf[4] = 0f;
        buf[5] = s.getLayout().getHeight();
        buf[6] = s.getLayout().getWidth();
        buf[7] = s.getLayout().getHeight();
    }

    /**
     * This maps content-local corners into sticker space, the units of getBaseWidth(), before the
     * view scale is applied.
     */
    private void mapVertices(TextLayoutInfo s, float[] dst, float[] src) {
        s.getMatrix().mapPoints(dst, src);
    }

    /**
     * The text's centre in sticker space: the middle of its layout mapped through its matrix.
     */
    private static float centerX(TextLayoutInfo s) {
        float[] point = {s.getLayout().getWidth() / 2f, s.getLayout().getHeight() / 2f};
        s.getMatrix().mapPoints(point);
        return point[0];
    }

    private static float centerY(TextLayoutInfo s) {
        float[] point = {s.getLayout().getWidth() / 2f, s.getLayout().getHeight() / 2f};
        s.getMatrix().mapPoints(point);
        return point[1];
    }

    /**
     * Initializes the paint used for drawing lines, once.
     * Adjusts stroke width and dash effect based on the current scale to maintain visual consistency.
     *
     * @param scale The current zoom scale of the view, used for line thickness calculation.
     */
    private void initLinePaint(float scale) {
        // The paint is created only once, so the stroke width keeps the scale from the first draw.
        // At density 3 and scale 0.5, 1dp is 3px and the width is 6 units, which canvas.scale(0.5)
        // draws as 3px.
        if (linePaint != null) {
            return;
        }
        linePaint = new Paint();
        linePaint.setColor(getResources().getColor(R.color.common_color_white));
        linePaint.setAntiAlias(true);
        float strokeWidth = ScreenUtil.dpToPx(1.0f) / scale;
        linePaint.setStrokeWidth(strokeWidth);
        // Define a uniform dash pattern relative to the stroke width (dash length = gap = 2 * width).
        linePaint.setPathEffect(new DashPathEffect(new float[]{2.0f * strokeWidth, 2.0f * strokeWidth}, 0));
        linePaint.setStyle(Paint.Style.STROKE);
    }

    /**
     * Calculates and sets the size of the handles based on the current scale.
     * This ensures handles have a consistent size regardless of view zoom.
     *
     * @param scale The current zoom scale of the view.
     */
    private void initHandleSize(float scale) {
        // -1 means not yet computed, and the size is then fixed for later draws. At density 3 and
        // scale 0.5, 28dp is 84px, giving 168 units, which draws as 84px. The cast truncates any
        // fraction.
        if (this.handleSize != -1) {
            return;
        }
        // Base size for handles is 28dp.
        this.handleSize = (int) (ScreenUtil.dpToPx(28.0f) / scale);
    }

    /**
     * Main drawing method for the view.
     * Overrides the default onDraw to draw the sticker if one is set.
     *
     * @param canvas The canvas on which the view will be drawn.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (stickerItem != null) {
            // frameVertices keeps the corners from the last draw, and isPointInFrame hit-tests
            // against them.
            computeVertices(stickerItem, frameVertices);
            canvas.save();
            // This converts sticker units to view pixels: a view 1080 wide with base width 720
            // gives 1.5. Every touch handler divides event coordinates by it, so touches only map
            // correctly after a draw has set it.
            scale = this.getWidth() / stickerItem.getBaseWidth();
            initLinePaint(scale);
            initHandleSize(scale);
            canvas.scale(scale, scale);
            drawFrame(canvas, frameVertices);
            canvas.restore();
        }
    }

    /**
     * Draws the border frame around the sticker.
     *
     * @param canvas Canvas to draw on.
     * @param mappedVertices The array of the sticker's transformed vertices.
     */
    private void drawFrame(Canvas canvas, float[] mappedVertices) {
        float x1 = mappedVertices[0];
        float y1 = mappedVertices[1];
        float x2 = mappedVertices[2];
        float y2 = mappedVertices[3];
        float x3 = mappedVertices[4];
        float y3 = mappedVertices[5];
        float x4 = mappedVertices[6];
        float y4 = mappedVertices[7];
        // Given the row order, these four segments are edges 0-1, 0-2, 1-3 and 3-2, which form the
        // rectangle outline.
        canvas.drawLine(x1, y1, x2, y2, linePaint);
        canvas.drawLine(x1, y1, x3, y3, linePaint);
        canvas.drawLine(x2, y2, x4, y4, linePaint);
        canvas.drawLine(x4, y4, x3, y3, linePaint);
        if (enabled && !locked) {
            // This is the direction from corner 2 to corner 3, the bottom edge. Unrotated it is
            // atan2(0, w) = 0 degrees.
            float rotation = angleBetween(x4, y4, x3, y3);
            for (int i = 0; i < controlPoints.length; i++) {
                // The value given to setIndex is also the hit radius in findControlPointAt. Handle
                // positions only update here, so hit tests use the positions from the last draw
                // that showed handles.
                controlPoints[i].setIndex(handleSize);
                controlPoints[i].setHeight(handleSize);
                controlPoints[i].setX(mappedVertices[i * 2]);
                controlPoints[i].setY(mappedVertices[i * 2 + 1]);
                controlPoints[i].draw(canvas, rotation);
            }
        }
    }

    /**
     * Returns degrees in (-180, 180] for the vector from (x2,y2) to (x1,y1); for example (1,1)
     * against (0,0) gives 45.
     */
    private float angleBetween(float x1, float y1, float x2, float y2) {
        return (float) Math.toDegrees(Math.atan2(y1 - y2, x1 - x2));
    }

    private OverlayItem findControlPointAt(Float x, Float y) {
        // Scanning backwards lets later slots win where handles overlap, so ZOOM beats DELETE. The
        // test is a circle of radius getIndex() in sticker units, compared squared.
        for (int i = controlPoints.length - 1; i >= 0; i -= 1) {
            OverlayItem overlayItem = controlPoints[i];
            float dx = overlayItem.getX() - x;
            float dy = overlayItem.getY() - y;
            if (dx * dx + dy * dy <= Math.pow(overlayItem.getIndex(), 2)) {
                return overlayItem;
            }
        }
        return null;
    }

    private boolean isPointInFrame(float x, float y) {
        if (stickerItem == null) return false;
        return containsPoint(frameVertices, (int) x, (int) y);
    }

    public boolean containsPoint(float[] vertices, int x, int y) {
        if (vertices == null || vertices.length != 8) {
            return false;
        }
        RectF rectF = new RectF();
        Path path = new Path();
        path.moveTo(vertices[0], vertices[1]);
        path.lineTo(vertices[2], vertices[3]);
        path.lineTo(vertices[6], vertices[7]);
        path.lineTo(vertices[4], vertices[5]);
        path.close();
        path.computeBounds(rectF, true);
        Region region = new Region();
        // Region.setPath needs a clip region, so the path bounds are used, truncated to int.
        region.setPath(path, new Region((int) rectF.left, (int) rectF.top, (int) rectF.right, (int) rectF.bottom));
        return region.contains(x, y);
    }

    public void clearSelection() {
        stickerItem = null;
        activePoint = null;
        invalidate();
    }

    /**
     * Handles all touch events for the view, including dragging, scaling, rotating, and control point actions.
     * This method delegates touch gestures to the appropriate detectors and handlers.
     *
     * @return true if the event is handled, false otherwise
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While locked, touches fall back to plain View handling and the sticker ignores gestures.
        if (locked) return super.onTouchEvent(event);
        if (stickerItem != null) {
            dispatchTouchAction(event);
        }
        // Detectors are not fed while a handle is held, so dragging a handle does not also move,
        // pinch or rotate the sticker.
        if (activePoint == null) {
            gestureDetector.onTouchEvent(event);
            scaleDetector.onTouchEvent(event);
            rotateDetector.onTouchEvent(event);
        }
        // Returning true keeps this view receiving the rest of every gesture.
        return true;
    }

    private void dispatchTouchAction(MotionEvent event) {
        // getAction() carries pointer index bits, so only single-pointer DOWN, MOVE and UP values
        // match these branches.
        int action = event.getAction();
        if (action != MotionEvent.ACTION_MOVE) {
            if (action != MotionEvent.ACTION_DOWN) {
                if (action == MotionEvent.ACTION_UP) {
                    onActionUp();
                }
            } else {
                onActionDown(event);
            }
        } else {
            onActionMove(event);
        }
    }

    private void onActionDown(MotionEvent event) {
        if (!enabled)
            return;
        // This clears any earlier pick, so a press away from every handle leaves nothing active.
        activePoint = null;
        float ex = event.getX() / scale;
        float ey = event.getY() / scale;
        activePoint = findControlPointAt(ex, ey);
        if (isZoomPointActive()) {
            // Sets the baseline so the first move yields no change in rotation or scale.
            updateGestureBase(ex, ey);
        }
    }

    /**
     * Handles the action move event.
     */
    private void onActionMove(MotionEvent motionEvent) {
        if (!enabled)
            return;
        if (isZoomPointActive()) {
            applyRotateAndScale(motionEvent);
        }
    }

    /**
     * Handles the action up event.
     */
    private void onActionUp() {
        if (!enabled)
            return;
        // Handle actions fire on release wherever the finger lifts. ZOOM does nothing on release
        // because its work happens during moves.
        if (activePoint != null && stickerItem != null) {
            switch (activePoint.getType()) {
                case TIME:
                    if (listener != null) listener.onTimeClick(stickerItem);
                    break;
                case ZOOM:
                    break;
                case EDIT:
                    if (listener != null) listener.onEditClick(stickerItem);
                    break;
                case DELETE:
                    if (listener != null) listener.onDeleteClick(stickerItem);
                    break;
            }
            activePoint = null;
        }
    }

    private void updateGestureBase(float x, float y) {
        lastRadius = distanceBetween(centerX(stickerItem), centerY(stickerItem), x, y);
        lastAngle = angleBetween(centerX(stickerItem), centerY(stickerItem), x, y);
    }

    /**
     * Calculates and applies the rotation and scaling to the sticker based on the drag event.
     * This creates the interactive effect when a user drags the zoom control point.
     *
     * @param motionEvent The motion event containing the current touch coordinates.
     */
    private void applyRotateAndScale(MotionEvent motionEvent) {
        // Each move applies only the change since the previous one, pivoting on the center. If the
        // radius goes from 100 to 150 and the angle from 30 to 45, the matrix gets a 15-degree
        // rotation and a 1.5x scale. lastRadius is the divisor.
        float x = motionEvent.getX() / scale;
        float y = motionEvent.getY() / scale;
        float distance = distanceBetween(centerX(stickerItem), centerY(stickerItem), x, y);
        float angle = angleBetween(centerX(stickerItem), centerY(stickerItem), x, y);
        stickerItem.getMatrix().postRotate(angle - lastAngle, centerX(stickerItem), centerY(stickerItem));
        stickerItem.getMatrix().postScale(distance / lastRadius, distance / lastRadius, centerX(stickerItem), centerY(stickerItem));
        lastAngle = angle;
        lastRadius = distance;
        if (listener != null) listener.onStickerChanged(stickerItem);
        invalidate();
    }

    /**
     * Checks if the currently active control point is the zoom/rotate point.
     *
     * @return {@code true} if the zoom/rotate point is active, {@code false} otherwise.
     */
    private boolean isZoomPointActive() {
        return activePoint != null && activePoint.getType() == OverlayType.ZOOM;
    }

    private float distanceBetween(float x1, float y1, float x2, float y2) {
        double dx = x1 - x2;
        double dy = y1 - y2;
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    public void setOnTouchListener(OnStickerActionListener listener) {
        this.listener = listener;
    }

    /**
     * Listener for handling user actions performed on a sticker.
     */
    public interface OnStickerActionListener {

        /** Called when the delete action is triggered on a sticker. */
        void onDeleteClick(TextLayoutInfo stickerItem);

        /** Called when the edit action is triggered on a sticker. */
        void onEditClick(TextLayoutInfo stickerItem);

        /** Called when the time action is triggered on a sticker. */
        void onTimeClick(TextLayoutInfo stickerItem);

        /** Called when a sticker's state (position, rotation, scale) is changed by the user. */
        void onStickerChanged(TextLayoutInfo stickerItem);

        /** Called when a tap lands outside the sticker frame and its control points. */
        void onBlankClick();
    }

    /**
     * Gesture listener for handling single tap and scroll events.
     */
    private final GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {

        @Override
        public boolean onDown(MotionEvent motionEvent) {
            return super.onDown(motionEvent);
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent motionEvent) {
            if (locked || !enabled || stickerItem == null) {
                return super.onSingleTapConfirmed(motionEvent);
            }
            // A tap is blank only when it lands outside both the frame and every handle.
            boolean isInFrame = isPointInFrame(motionEvent.getX() / scale, motionEvent.getY() / scale);
            OverlayItem controlPoint = findControlPointAt(motionEvent.getX() / scale, motionEvent.getY() / scale);
            if (!isInFrame && controlPoint == null) {
                listener.onBlankClick();
            }
            return super.onSingleTapConfirmed(motionEvent);
        }

        /**
         * Handles the scroll event to translate the sticker.
         * The translation is adjusted by the current scale factor.
         */
        @Override
        public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent2, float distanceX, float distanceY) {
            if (stickerItem != null) {
                // distanceX is the previous position minus the current one, so it is negated, then
                // converted to sticker units. A 30px scroll at scale 1.5 moves the sticker -20
                // units.
                float tranX = (-distanceX) / scale;
                float tranY = (-distanceY) / scale;
                stickerItem.getMatrix().postTranslate(tranX, tranY);
                stickerItem.setScaleX(centerX(stickerItem));
                stickerItem.setScaleY(centerY(stickerItem));
                if (listener != null) listener.onStickerChanged(stickerItem);
                invalidate();
            }
            return super.onScroll( motionEvent, motionEvent2, distanceX, distanceY);
        }
    };

    /**
     * Scale gesture listener for handling pinch-to-zoom on the sticker.
     */
    private final ScaleGestureDetector.OnScaleGestureListener scaleListener = new ScaleGestureDetector.OnScaleGestureListener() {

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            return true;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            if (stickerItem != null) {
                float zoom = detector.getScaleFactor();
                // The scale factor is relative to the previous event, so posting it compounds
                // correctly. The pivot is the sticker center, not the gesture focus.
                stickerItem.getMatrix().postScale(zoom, zoom, centerX(stickerItem), centerY(stickerItem));
                if (listener != null) listener.onStickerChanged(stickerItem);
                invalidate();
            }
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {

        }
    };

    /**
     * Rotation gesture listener for rotating the sticker.
     */
    private final RotateGestureDetector.OnRotateListener rotateListener = new RotateGestureDetector.OnRotateListener() {

        @Override
        public boolean onRotate(float rotateAngle, float focusX, float focusY) {
            if (stickerItem != null) {
                // The angle is applied incrementally about the sticker center, and focusX and
                // focusY are unused.
                stickerItem.getMatrix().postRotate(rotateAngle, centerX(stickerItem), centerY(stickerItem));
                if (listener != null) listener.onStickerChanged(stickerItem);
                invalidate();
            }
            return true;
        }
    };
}
