/*
 * Draws a video-trim track that holds either one selected range or, when rangeConfig.isStroke() is
 * true, two ranges, and lets the user drag their edges. Times and pixels are linked by
 * pxTimeMillis (milliseconds per pixel), counted from totalValueRect.left, or from its right edge
 * in RTL, where several methods mirror the mapping. onMeasure or setHandleBitmap lays out the
 * track rects first, and setRangeTime or setLeftRightRects then place the selection. onDraw paints
 * a dimmed track with the ranges cleared out, plus outlines, handle bitmaps, a progress marker and
 * time bubbles, into offscreen bitmaps and copies them to the view canvas. onTouchEvent hit-tests
 * the handles on ACTION_DOWN, moves one edge on each ACTION_MOVE within limits it asks of the
 * RangeDragListener, and on ACTION_UP turns the rects back into times and reports them.
 */
package com.garrilia.story.vieka.crop.view;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import kotlin.jvm.internal.DefaultConstructorMarker;
import story.presenter.DensityUtils;
import story.presenter.DurationFormatter;
import story.presenter.PaintOptions;

public final class RangePairView extends View {

    /**
     * Its isStroke() picks the mode. True means two ranges (left/right rects); false means one
     * range (rangeValueRectF). Drawing, progress, hit tests, time filling and drag reporting all
     * branch on it.
     */
    private PaintOptions rangeConfig;
    /**
     * Full-width strip at the track's height. The dim layer is painted over it every frame.
     */
    private final Rect trackRect;
    /**
     * trackRect inset by handlePadding on both sides. Every time-to-pixel conversion starts from
     * its left edge, or from its right edge in the RTL branches.
     */
    private final Rect totalValueRect;
    /**
     * Single-range selection in pixels. updateTrackRects resets it to the whole of totalValueRect.
     */
    private final RectF rangeValueRectF;
    /**
     * Outline rect for rangeValueRectF. It is rebuilt by updateRangeStrokeRect after each change
     * to that rect.
     */
    private final RectF rangeStrokeRectF;
    /**
     * Placement of the progress bitmap. A zero-width rect, as set by resetProgressRect or by the
     * collapse cases in updateProgress, leaves nothing visible.
     */
    private final RectF progressRectF;
    /**
     * First range in two-range mode. Its right edge is the inner edge moved by dragLeftHandle.
     */
    private final RectF leftRangeValueRectF;
    private final RectF leftStrokeRectF;
    /**
     * Second range in two-range mode. Its left edge is the inner edge moved by dragRightHandle.
     */
    private final RectF rightRangeValueRectF;
    private final RectF rightStrokeRectF;
    /**
     * The CLEAR xfermode writes transparent pixels whatever the colour. This punches the selected
     * ranges out of the dim layer on the frame bitmap.
     */
    private final Paint holeClearPaint;

    /**
     * Destination and source rects for the handle bitmaps. The source rects are narrowed by
     * overlapLeft/overlapRight so part of a handle can be cropped when the inner handles meet.
     */
    private final RectF leftHandleRectF;
    private final Rect leftHandleSrcRect;
    private final RectF rightHandleRectF;
    private final Rect rightHandleSrcRect;

    /**
     * Second offscreen layer. It is cleared each frame and copied to the screen before
     * frameBitmap, so the frame layer lies on top of it.
     */
    private Canvas overlayCanvas;
    private Bitmap overlayBitmap;
    private Bitmap progressBitmap;
    private final RectF middleTimeBubbleRectF;
    private final Rect middleTimeBoundRect;
    /**
     * Milliseconds per pixel: time / pxTimeMillis gives pixels and pixels * pxTimeMillis gives
     * time. It must be non-zero before any conversion, or positions become infinite or NaN.
     */
    private float pxTimeMillis;
    private final float textInset;
    private final float bubbleHorizontalPadding;
    private final float bubbleVerticalPadding;
    private Paint bubblePaint;
    /**
     * Vertical span used for the progress marker and as the baseline for the range bubbles. It is
     * the track extended by marginBottom above and below.
     */
    private int rangeTop;
    private int rangeBottom;
    private Paint timeTextPaint;
    private int strokeWidth;
    private Paint strokePaint;
    private Bitmap leftHandleBitmap;
    private Bitmap rightHandleBitmap;
    private Paint transparentFillPaint;
    /**
     * handleWidth is used both as the bitmap's drawn width and as the half-width of each touch
     * band. handleHeight comes from the left bitmap only.
     */
    private int handleWidth;
    private int handleHeight;
    private int handlePadding;
    private Canvas frameCanvas;
    private Bitmap frameBitmap;
    private DraggingStateDataPair dragState;
    private boolean isDragging;
    /**
     * Edge positions captured at ACTION_DOWN. The drag methods compare the moving finger against
     * them to tell shrinking from growing, and refresh them to the current edge whenever a move is
     * refused.
     */
    private float downRangeLeft;
    private float downRangeRight;
    private float downLeftHandleRight;
    private float downRightHandleLeft;
    /**
     * Offset from the touch point to the grabbed edge, set by the hit tests. Adding it to every
     * later x keeps the edge at the same distance from the finger instead of jumping to it.
     */
    private float errorLeftX;
    private float errorRightX;
    private RangeDragListener rangeDragEndListener;
    private final float verticalGap;
    /**
     * Range times in milliseconds, filled by fillStartAndEndTime from the current rects and then
     * passed to the listener.
     */
    private long startTime1;
    private long endTime1;
    private long startTime2;
    private long endTime2;
    /**
     * Set from the handle grabbed on ACTION_DOWN and flipped in RTL on ACTION_UP.
     * correctLeftRightTime uses it to decide which edge of the single range stays fixed.
     */
    private boolean isRightSide;
    private long minTimeMillis;
    private long maxTimeMillis;
    /**
     * Zero or negative pixel amounts from updateCompensation. A negative value narrows that side's
     * inner handle and disables its hit test until adjustOverlapOnTouch moves the value to the
     * other side.
     */
    private int overlapLeft;
    private int overlapRight;
    /**
     * Direction of the latest move: RIGHT when x grew past the last recorded motionX, else LEFT.
     */
    private EdgeSide currentSide;
    private final RectF rightTextBubbleRectF;
    private final Rect rightTextBubbleRect;
    private final RectF leftTextBubbleRectF;
    private final Rect leftTextBubbleRect;
    private float progressWidth;
    private String middleTimeText;
    private String leftTimeText;
    private String rightTimeText;
    private final float bubbleTextPadding;
    private final float cornerRadius;
    /**
     * Horizontal drag bounds used by the exceed checks only while useToNormalView is true.
     */
    private int normalFlagViewStartX;
    private int normalFlagViewEndX;
    private boolean useToNormalView;
    /**
     * rectHeight and marginBottom feed updateTrackRects. Changing them has no effect until the
     * next measure or setHandleBitmap.
     */
    private int rectHeight;
    private int marginBottom;
    private String textLeftTime;
    private String textRightTime;
    /**
     * Supplies getRecyclerViewLeftX/RightX as drag bounds when useToNormalView is false. When it
     * is null the bound becomes 0.
     */
    private CropVideoTrimmerPairView trimmerView;
    private Paint dimPaint;

    private final Paint bitmapPaint;

    public final CropVideoTrimmerPairView getTrimmerView() {
        return this.trimmerView;
    }

    public final void setTrimmerView(CropVideoTrimmerPairView cropVideoTrimmerPairView) {
        this.trimmerView = cropVideoTrimmerPairView;
    }

    public final boolean getUseToNormalView() {
        return this.useToNormalView;
    }

    /**
     * Changes marginBottom to 24 dp whatever useToNormalView is. Track rects pick it up at the next measure or
     * setHandleBitmap.
     */
    public final void setUseToNormalView(boolean useToNormalView) {
        // Takes effect on the track rects only after the next updateTrackRects.
        this.marginBottom = (int) DensityUtils.dpToPx(24.0f, getContext());
        this.useToNormalView = useToNormalView;
        invalidate();
    }

    public final int getNormalFlagViewStartX() {
        return this.normalFlagViewStartX;
    }

    public final void setNormalFlagViewStartX(int startX) {
        this.normalFlagViewStartX = startX;
    }

    public final int getNormalFlagViewEndX() {
        return this.normalFlagViewEndX;
    }

    public final void setNormalFlagViewEndX(int endX) {
        this.normalFlagViewEndX = endX;
    }

    public final RangeDragListener getRangeDragEndListener() {
        return this.rangeDragEndListener;
    }

    public final void setRangeDragEndListener(RangeDragListener rangeDragListener) {
        this.rangeDragEndListener = rangeDragListener;
    }

    /**
     * Upper limit compared with the listener's queryCenterTime result while the single range is
     * dragged.
     */
    public final long getMAX_TIME() {
        return this.maxTimeMillis;
    }

    public final void setMAX_TIME(long maxTimeMillis) {
        this.maxTimeMillis = maxTimeMillis;
    }

    /**
     * Lower limit in milliseconds, 1000 by default. It is compared with range durations and with
     * queryCenterTime results.
     */
    public final long getMIN_TIME_MILLIS() {
        return this.minTimeMillis;
    }

    public final void setMIN_TIME_MILLIS(long minTimeMillis) {
        this.minTimeMillis = minTimeMillis;
    }

    public final int getMarginBottom() {
        return this.marginBottom;
    }

    public final void setMarginBottom(int marginBottom) {
        this.marginBottom = marginBottom;
    }

    public final int getRectHeight() {
        return this.rectHeight;
    }

    public final void setRectHeight(int rectHeight) {
        this.rectHeight = rectHeight;
    }

    public final float getPxTimeMillis() {
        return this.pxTimeMillis;
    }

    /**
     * Changing the scale does not move rects that are already placed. Only later conversions use
     * the new value.
     */
    public final void setPxTimeMillis(float pxTimeMillis) {
        this.pxTimeMillis = pxTimeMillis;
    }

    public RangePairView(Context context, AttributeSet attributeSet, int defStyleAttr, int mask, DefaultConstructorMarker defaultConstructorMarker) {
        // Default-argument constructor: mask bit 2 replaces attributeSet with null and bit 4
        // replaces defStyleAttr with 0. The two-argument constructor passes mask 4, so it keeps
        // attributeSet and uses style 0.
        this(context, (mask & 2) != 0 ? null : attributeSet, (mask & 4) != 0 ? 0 : defStyleAttr);
    }

    public RangePairView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        this.trackRect = new Rect();
        this.totalValueRect = new Rect();
        this.rangeValueRectF = new RectF();
        this.rangeStrokeRectF = new RectF();
        this.progressRectF = new RectF();
        this.leftRangeValueRectF = new RectF();
        this.leftStrokeRectF = new RectF();
        this.rightRangeValueRectF = new RectF();
        this.rightStrokeRectF = new RectF();
        this.leftHandleRectF = new RectF();
        this.leftHandleSrcRect = new Rect();
        this.rightHandleRectF = new RectF();
        this.rightHandleSrcRect = new Rect();
        this.middleTimeBoundRect = new Rect();
        this.middleTimeBubbleRectF = new RectF();
        // Size constants are converted once here from the given context through DensityUtils, so
        // they do not follow later density changes.
        this.textInset = DensityUtils.dpToPx(3.0f, context);
        this.bubbleHorizontalPadding = DensityUtils.dpToPx(5.0f, context);
        this.bubbleVerticalPadding = DensityUtils.dpToPx(3.0f, context);
        this.rightTextBubbleRectF = new RectF();
        this.rightTextBubbleRect = new Rect();
        this.leftTextBubbleRectF = new RectF();
        this.leftTextBubbleRect = new Rect();
        this.strokeWidth = (int) DensityUtils.dpToPx(2.0f, context);
        this.minTimeMillis = 1000L;
        this.currentSide = EdgeSide.LEFT;
        this.progressWidth = DensityUtils.dpToPx(16.0f, context);
        this.middleTimeText = "";
        this.leftTimeText = "";
        this.rightTimeText = "";
        this.verticalGap = DensityUtils.dpToPx(6.0f, context);
        this.bubbleTextPadding = DensityUtils.dpToPx(4.0f, context);
        this.cornerRadius = DensityUtils.dpToPx(6.0f, context);
        this.marginBottom = (int) DensityUtils.dpToPx(18.0f, context);
        this.textLeftTime = "";
        this.textRightTime = "";
        // Default options. setRangeConfig can replace them.
        this.rangeConfig = PaintOptions.COMPANION.create();
        Paint paint = new Paint();
        paint.setColor(-1);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        this.holeClearPaint = paint;
        Paint paint2 = new Paint();
        // This paint is fully transparent and has the default blend mode, so the rect drawn with
        // it in onDraw leaves the cleared overlay unchanged.
        paint2.setColor(Color.parseColor("#00000000"));
        paint2.setStyle(Paint.Style.FILL);
        paint2.setFlags(Paint.ANTI_ALIAS_FLAG);
        this.transparentFillPaint = paint2;
        Paint paint3 = new Paint();
        paint3.setStyle(Paint.Style.FILL);
        // Partly transparent black that dims the whole track.
        paint3.setColor(Color.parseColor("#61000000"));
        paint3.setFlags(Paint.ANTI_ALIAS_FLAG);
        this.dimPaint = paint3;
        Paint paint4 = new Paint();
        paint4.setColor(Color.parseColor("#ffffff"));
        paint4.setStyle(Paint.Style.STROKE);
        paint4.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint4.setStrokeWidth(this.strokeWidth);
        this.strokePaint = paint4;
        Paint paint5 = new Paint();
        paint5.setColor(Color.parseColor("#ffffff"));
        paint5.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint5.setTextSize(DensityUtils.spToPx(9.0f, context));
        this.timeTextPaint = paint5;
        Paint paint6 = new Paint();
        paint6.setStyle(Paint.Style.FILL);
        paint6.setColor(Color.parseColor("#8F000000"));
        paint6.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint6.setTextSize(DensityUtils.spToPx(10.0f, context));
        this.bubblePaint = paint6;
        Paint paint7 = new Paint();
        paint7.setFlags(Paint.ANTI_ALIAS_FLAG);
        this.bitmapPaint = paint7;
        // This instance is replaced by a fresh default on each ACTION_UP.
        this.dragState = DraggingStateDataPair.FACTORY.createDefault();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measured size must be known first, because every track rect is derived from it.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        updateTrackRects();
    }

    private final void updateTrackRects() {
        // Worked example: measured height 200, marginBottom 18 and rectHeight 50 give a track from
        // y 132 to 182. rangeTop is then 114 and rangeBottom 200.
        int measuredHeight = (getMeasuredHeight() - this.marginBottom) - this.rectHeight;
        int measuredHeight2 = (getMeasuredHeight() - this.marginBottom) - 0;
        this.totalValueRect.set(0 + this.handlePadding, measuredHeight, getMeasuredWidth() - this.handlePadding, measuredHeight2);
        this.trackRect.set(0, measuredHeight, getMeasuredWidth(), measuredHeight2);
        this.rangeTop = this.totalValueRect.top - this.marginBottom;
        this.rangeBottom = this.totalValueRect.bottom + this.marginBottom;
        // Any earlier single-range selection is replaced by the full track here. The two-range
        // rects are left as they were.
        this.rangeValueRectF.set(this.totalValueRect.left, this.totalValueRect.top, this.totalValueRect.right, this.totalValueRect.bottom);
        updateRangeStrokeRect();
    }

    private final void updateRangeStrokeRect() {
        // The outline grows by half the stroke horizontally and shrinks by the same amount
        // vertically. With strokeWidth 4 a hole (100,132,300,182) gets the outline
        // (98,134,302,180). Integer division rounds odd widths down, so 3 gives an offset of 1.
        int i = this.strokeWidth / 2;
        this.rangeStrokeRectF.set(this.rangeValueRectF.left - i, this.rangeValueRectF.top + i, this.rangeValueRectF.right + i, this.rangeValueRectF.bottom - i);
    }

    private final void updateLeftStrokeRect() {
        // Same offset rule as updateRangeStrokeRect, applied to the first range of two-range mode.
        int i = this.strokeWidth / 2;
        this.leftStrokeRectF.set(this.leftRangeValueRectF.left - i, this.leftRangeValueRectF.top + i, this.leftRangeValueRectF.right + i, this.leftRangeValueRectF.bottom - i);
    }

    private final void updateRightStrokeRect() {
        // Same offset rule, applied to the second range.
        int i = this.strokeWidth / 2;
        this.rightStrokeRectF.set(this.rightRangeValueRectF.left - i, this.rightRangeValueRectF.top + i, this.rightRangeValueRectF.right + i, this.rightRangeValueRectF.bottom - i);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        String rightBubbleText;
        String leftBubbleText;

        super.onDraw(canvas);
        // The bitmaps must exist before drawing. Until they do, every canvas call below is skipped
        // by its null check.
        ensureOverlayCanvases();
        Canvas canvas2 = this.overlayCanvas;
        if (canvas2 != null) {
            canvas2.drawColor(0, PorterDuff.Mode.CLEAR);
        }
        Canvas canvas3 = this.overlayCanvas;
        if (canvas3 != null) {
            canvas3.drawRect(this.trackRect, this.transparentFillPaint);
        }
        Canvas canvas4 = this.frameCanvas;
        if (canvas4 != null) {
            // The frame layer is cleared every frame so that handles, bubbles and the marker from
            // the previous position do not linger.
            canvas4.drawColor(0, PorterDuff.Mode.CLEAR);
        }
        // Dim the whole track; the selected ranges are cleared out of it below
        Canvas dimCanvas = this.frameCanvas;
        if (dimCanvas != null) {
            dimCanvas.drawRect(this.trackRect, this.dimPaint);
        }

        if (this.rangeConfig.isStroke()) {
            Canvas frameCanvas2 = this.frameCanvas;
            if (frameCanvas2 != null) {
                // Each hole is cleared before its outline is stroked. Clearing afterwards would
                // erase the part of the stroke that overlaps the hole.
                frameCanvas2.drawRoundRect(this.leftRangeValueRectF, this.cornerRadius, this.cornerRadius, this.holeClearPaint);
            }
            Canvas frameCanvas3 = this.frameCanvas;
            if (frameCanvas3 != null) {
                frameCanvas3.drawRoundRect(this.leftStrokeRectF, this.cornerRadius, this.cornerRadius, this.strokePaint);
            }
            Canvas frameCanvas4 = this.frameCanvas;
            if (frameCanvas4 != null) {
                frameCanvas4.drawRoundRect(this.rightRangeValueRectF, this.cornerRadius, this.cornerRadius, this.holeClearPaint);
            }
            Canvas frameCanvas5 = this.frameCanvas;
            if (frameCanvas5 != null) {
                frameCanvas5.drawRoundRect(this.rightStrokeRectF, this.cornerRadius, this.cornerRadius, this.strokePaint);
            }
            // The right-handle bitmap goes on the first range's right edge and the left-handle
            // bitmap on the second range's left edge, so both inner edges between the ranges get
            // handles. These calls also refresh the source rects that crop them by the overlap
            // amounts.
            Bitmap rightBitmap = this.rightHandleBitmap;
            if (rightBitmap != null) {
                layoutRightHandle(this.leftRangeValueRectF);
                Canvas frameCanvas6 = this.frameCanvas;
                if (frameCanvas6 != null) {
                    frameCanvas6.drawBitmap(rightBitmap, this.rightHandleSrcRect, this.rightHandleRectF, this.bitmapPaint);
                }
            }
            Bitmap leftBitmap = this.leftHandleBitmap;
            if (leftBitmap != null) {
                layoutLeftHandle(this.rightRangeValueRectF);
                Canvas frameCanvas7 = this.frameCanvas;
                if (frameCanvas7 != null) {
                    frameCanvas7.drawBitmap(leftBitmap, this.leftHandleSrcRect, this.leftHandleRectF, this.bitmapPaint);
                }
            }
            // The marker is drawn after the handles so it stays on top of them.
            Bitmap progress = this.progressBitmap;
            if (progress != null) {
                Canvas frameCanvas8 = this.frameCanvas;
                if (frameCanvas8 != null) {
                    frameCanvas8.drawBitmap(progress, null, this.progressRectF, this.bitmapPaint);
                }
            }
            // The bubble rects are tied to screen positions, so in RTL the two texts are swapped
            // to keep each text beside its range.
            if (isRtl()) {
                leftBubbleText = this.rightTimeText;
                rightBubbleText = this.leftTimeText;
            } else {
                leftBubbleText = this.leftTimeText;
                rightBubbleText = this.rightTimeText;
            }
            // An empty text draws neither the bubble nor the text.
            if (leftBubbleText.length() > 0) {
                Canvas frameCanvas9 = this.frameCanvas;
                if (frameCanvas9 != null) {
                    frameCanvas9.drawRoundRect(this.leftTextBubbleRectF, this.bubbleTextPadding, this.bubbleTextPadding, this.bubblePaint);
                }
                Canvas frameCanvas10 = this.frameCanvas;
                if (frameCanvas10 != null) {
                    // drawText treats the y value as the baseline, so the text rect's bottom is
                    // used.
                    frameCanvas10.drawText(leftBubbleText, this.leftTextBubbleRect.left, this.leftTextBubbleRect.bottom, this.timeTextPaint);
                }
            }
            if (rightBubbleText.length() > 0) {
                Canvas frameCanvas11 = this.frameCanvas;
                if (frameCanvas11 != null) {
                    frameCanvas11.drawRoundRect(this.rightTextBubbleRectF, this.bubbleTextPadding, this.bubbleTextPadding, this.bubblePaint);
                }
                Canvas frameCanvas12 = this.frameCanvas;
                if (frameCanvas12 != null) {
                    frameCanvas12.drawText(rightBubbleText, this.rightTextBubbleRect.left, this.rightTextBubbleRect.bottom, this.timeTextPaint);
                }
            }
        } else {
            // Single-range mode: one hole, one outline, and handles placed just outside each edge.
            // A null source rect draws the whole bitmap scaled into the destination.
            Canvas frameCanvas13 = this.frameCanvas;
            if (frameCanvas13 != null) {
                frameCanvas13.drawRoundRect(this.rangeValueRectF, this.cornerRadius, this.cornerRadius, this.holeClearPaint);
            }
            Canvas frameCanvas14 = this.frameCanvas;
            if (frameCanvas14 != null) {
                frameCanvas14.drawRoundRect(this.rangeStrokeRectF, this.cornerRadius, this.cornerRadius, this.strokePaint);
            }
            Bitmap leftBitmap = this.leftHandleBitmap;
            if (leftBitmap != null) {
                Canvas frameCanvas15 = this.frameCanvas;
                if (frameCanvas15 != null) {
                    frameCanvas15.drawBitmap(leftBitmap, null, layoutLeftHandle(this.rangeValueRectF), this.bitmapPaint);
                }
            }
            Bitmap rightBitmap = this.rightHandleBitmap;
            if (rightBitmap != null) {
                Canvas frameCanvas16 = this.frameCanvas;
                if (frameCanvas16 != null) {
                    frameCanvas16.drawBitmap(rightBitmap, null, layoutRightHandle(this.rangeValueRectF), this.bitmapPaint);
                }
            }
            Bitmap progress = this.progressBitmap;
            if (progress != null) {
                Canvas frameCanvas17 = this.frameCanvas;
                if (frameCanvas17 != null) {
                    frameCanvas17.drawBitmap(progress, null, this.progressRectF, this.bitmapPaint);
                }
            }
            // The middle bubble is drawn only when middleTimeText is not empty.
            if (this.middleTimeText.length() > 0) {
                Canvas frameCanvas18 = this.frameCanvas;
                if (frameCanvas18 != null) {
                    frameCanvas18.drawRoundRect(this.middleTimeBubbleRectF, this.bubbleTextPadding, this.bubbleTextPadding, this.bubblePaint);
                }
                Canvas frameCanvas19 = this.frameCanvas;
                if (frameCanvas19 != null) {
                    frameCanvas19.drawText(this.middleTimeText, this.middleTimeBoundRect.left, this.middleTimeBoundRect.bottom, this.timeTextPaint);
                }
            }
        }
        // The overlay is composited first and the frame layer over it, both at the view origin.
        Bitmap bitmap = this.overlayBitmap;
        if (bitmap != null && canvas != null) {
            canvas.drawBitmap(bitmap, 0.0f, 0.0f, (Paint) null);
        }
        Bitmap bitmap2 = this.frameBitmap;
        if (bitmap2 != null && canvas != null) {
            canvas.drawBitmap(bitmap2, 0.0f, 0.0f, (Paint) null);
        }
    }

    private final RectF layoutLeftHandle(RectF rectF) {
        // The handle sits to the left of rect.left and is handleWidth wide, minus the overlap.
        // With handleWidth 40 and overlapLeft -10 the destination is 30 px wide, ending at
        // rect.left, and the source starts at x 10, which crops the bitmap's left part. The handle
        // is centred vertically on the rect: a 50 px rect and a 60 px handle give a top 5 px above
        // the rect.
        float f = (rectF.left - this.handleWidth) - this.overlapLeft;
        float f2 = rectF.left;
        float f3 = rectF.top;
        float height = rectF.height();
        int i = this.handleHeight;
        float f4 = f3 + ((height - i) / 2);
        this.leftHandleRectF.set(f, f4, f2, i + f4);
        this.leftHandleSrcRect.set(0 - this.overlapLeft, 0, this.handleWidth, this.handleHeight);
        return this.leftHandleRectF;
    }

    private final RectF layoutRightHandle(RectF rectF) {
        // Mirror of layoutLeftHandle: the handle starts at rect.right. With handleWidth 40 and
        // overlapRight -10 it is 30 px wide, and the source covers x 0 to 30, which crops the
        // bitmap's right part.
        float f = rectF.right + this.handleWidth + this.overlapRight;
        float f2 = rectF.right;
        float f3 = rectF.top;
        float height = rectF.height();
        int i = this.handleHeight;
        float f4 = f3 + ((height - i) / 2);
        this.rightHandleRectF.set(f2, f4, f, i + f4);
        this.rightHandleSrcRect.set(0, 0, this.handleWidth + this.overlapRight, this.handleHeight);
        return this.rightHandleRectF;
    }

    /**
     * timeMillis is a position in milliseconds, turned into a pixel offset from the start edge. The marker
     * is progressWidth wide and starts 0.45 of that width before the position. If it would pass
     * the end of its range by more than that amount, its width collapses to zero and nothing
     * visible is drawn. In two-range mode, time beyond the first range's width continues inside
     * the second range. Example: pxTimeMillis 10 and timeMillis 2500 give 250 px; with a 200 px left range
     * the marker sits 50 px into the right range. RTL mirrors this from the right edges.
     */
    public final void updateProgress(long timeMillis) {
        FlagHolderOne.isEnabled();
        float f = ((float) timeMillis) / this.pxTimeMillis;
        if (isRtl()) {
            if (this.rangeConfig.isStroke()) {
                // RTL two-range: the offset is counted leftwards from the second range's right
                // edge. The marker collapses when its left side would pass that range's left edge
                // by more than 0.45 of its width.
                float f2 = (this.rightRangeValueRectF.right - f) + (this.progressWidth * 0.45f);
                float f3 = f2 - this.progressWidth;
                if (f3 <= this.rightRangeValueRectF.left - (this.progressWidth * 0.45f)) {
                    f3 = f2;
                }
                // Time beyond the second rect's width continues from the first range's outline
                // right edge. That range's own collapse test uses a strict comparison.
                float width = f - this.rightRangeValueRectF.width();
                if (width >= 0.0f) {
                    f2 = (this.leftStrokeRectF.right - width) + (this.progressWidth * 0.45f);
                    f3 = f2 - this.progressWidth;
                    if (f2 < this.leftStrokeRectF.left - (this.progressWidth * 0.45f)) {
                        f3 = f2;
                    }
                }
                this.progressRectF.set(f3, this.rangeTop, f2, this.rangeBottom);
            } else {
                // RTL single range: the offset is counted from the range's right edge. The
                // collapse is tested against the track's left edge, not the range's.
                float f5 = (this.rangeValueRectF.right - f) + (this.progressWidth * 0.45f);
                float f6 = f5 - this.progressWidth;
                if (f5 <= this.totalValueRect.left - (this.progressWidth * 0.45f)) {
                    f6 = f5;
                }
                this.progressRectF.set(f6, this.rangeTop, f5, this.rangeBottom);
            }
        } else if (this.rangeConfig.isStroke()) {
            // Example: left edge 100, offset 50, progressWidth 16 give a marker from 142.8 to
            // 158.8.
            float f7 = (this.leftRangeValueRectF.left + f) - (this.progressWidth * 0.45f);
            float f8 = this.progressWidth + f7;
            if (f8 >= this.leftRangeValueRectF.right + (this.progressWidth * 0.45f)) {
                f8 = f7;
            }
            float width2 = f - this.leftRangeValueRectF.width();
            if (width2 >= 0.0f) {
                f7 = (this.rightRangeValueRectF.left + width2) - (this.progressWidth * 0.45f);
                f8 = f7 + this.progressWidth;
                if (f8 >= this.rightRangeValueRectF.right + (this.progressWidth * 0.45f)) {
                    f8 = f7;
                }
            }
            this.progressRectF.set(f7, this.rangeTop, f8, this.rangeBottom);
        } else {
            // Single range: the offset is counted from the range's left edge. The marker collapses
            // only past the track's right edge plus 0.45 of its width.
            float f10 = (this.rangeValueRectF.left + f) - (this.progressWidth * 0.45f);
            float f11 = this.progressWidth + f10;
            if (f11 >= this.totalValueRect.right + (this.progressWidth * 0.45f)) {
                f11 = f10;
            }
            this.progressRectF.set(f10, this.rangeTop, f11, this.rangeBottom);
        }
        FlagHolderOne.isEnabled();
        // postInvalidate is used, so this method can also be called off the UI thread.
        postInvalidate();
    }

    public final void correctAllLeftRightTime(long start1, long end1, long start2, long end2) {
        // In either direction, only a range whose duration is at or below minTimeMillis gets its
        // inner edge snapped to the given time. Longer ranges are left as they are.
        if (isRtl()) {
            if (end1 - start1 <= this.minTimeMillis) {
                // RTL: the second rect's left edge is set from end1, counted from the track's
                // right edge.
                this.rightRangeValueRectF.set((this.totalValueRect.right - (end1 / this.pxTimeMillis)), this.rightRangeValueRectF.top, this.rightRangeValueRectF.right, this.rightRangeValueRectF.bottom);
                updateRightStrokeRect();
                if (FlagHolderOne.isEnabled()) {
                    Log.d("pair_range_view", "correctAllLeftRightTime rightRangeValueRectF:" + this.rightRangeValueRectF);
                }
            }
            if (end2 - start2 <= this.minTimeMillis) {
                // RTL: the first rect's right edge is set from start2, counted from the track's
                // right edge.
                this.leftRangeValueRectF.set(this.leftRangeValueRectF.left, this.leftRangeValueRectF.top, this.totalValueRect.right - (start2 / this.pxTimeMillis), this.leftRangeValueRectF.bottom);
                updateLeftStrokeRect();
                if (FlagHolderOne.isEnabled()) {
                    Log.d("pair_range_view", "correctAllLeftRightTime leftRangeValueRectF:" + this.leftRangeValueRectF);
                    return;
                }
                return;
            }
            return;
        }
        if (end1 - start1 <= this.minTimeMillis) {
            // Example: pxTimeMillis 10, end1 900 and track left 20 put the first range's right
            // edge at 110.
            this.leftRangeValueRectF.set(this.leftRangeValueRectF.left, this.leftRangeValueRectF.top, (end1 / this.pxTimeMillis) + this.totalValueRect.left, this.leftRangeValueRectF.bottom);
            updateLeftStrokeRect();
            if (FlagHolderOne.isEnabled()) {
                Log.d("pair_range_view", "correctAllLeftRightTime leftRangeValueRectF:" + this.leftRangeValueRectF);
            }
        }
        if (end2 - start2 <= this.minTimeMillis) {
            // The second range's left edge is placed at start2 on the same scale.
            this.rightRangeValueRectF.set((start2 / this.pxTimeMillis) + this.totalValueRect.left, this.rightRangeValueRectF.top, this.rightRangeValueRectF.right, this.rightRangeValueRectF.bottom);
            updateRightStrokeRect();
            if (FlagHolderOne.isEnabled()) {
                Log.d("pair_range_view", "correctAllLeftRightTime rightRangeValueRectF:" + this.rightRangeValueRectF);
            }
        }
    }

    public final void correctLeftRightTime(long startTimeMillis, long endTimeMillis) {
        if (FlagHolderOne.isEnabled()) {
            Log.d("pair_range_view", "correctLeftRightTime startTimeMillis:" + startTimeMillis + "，endTimeMillis:" + endTimeMillis);
        }
        // The duration becomes a width. With pxTimeMillis 10, 3000 ms gives 300 px.
        float f = ((float) (endTimeMillis - startTimeMillis)) / this.pxTimeMillis;
        // isRightSide true, set when the left toggle was grabbed, keeps the right edge fixed and
        // recomputes the left edge. False keeps the left edge.
        if (this.isRightSide) {
            this.rangeValueRectF.set(this.rangeValueRectF.right - f, this.rangeValueRectF.top, this.rangeValueRectF.right, this.rangeValueRectF.bottom);
        } else {
            this.rangeValueRectF.set(this.rangeValueRectF.left, this.rangeValueRectF.top, this.rangeValueRectF.left + f, this.rangeValueRectF.bottom);
        }
        // Overshoot past the track end slides the range back inside while keeping its width. With
        // track right 480 and width 300 the range becomes 180 to 480. The left-edge check that
        // follows handles the opposite overshoot.
        if (this.rangeValueRectF.right > this.totalValueRect.right) {
            this.rangeValueRectF.set(this.totalValueRect.right - f, this.rangeValueRectF.top, this.totalValueRect.right, this.rangeValueRectF.bottom);
        }
        if (this.rangeValueRectF.left < this.totalValueRect.left) {
            this.rangeValueRectF.set(this.totalValueRect.left, this.rangeValueRectF.top, this.totalValueRect.left + f, this.rangeValueRectF.bottom);
        }
        if (FlagHolderOne.isEnabled()) {
            Log.d("pair_range_view", "correctLeftRightTime absTime---:" + Float.valueOf((this.rangeValueRectF.right - this.rangeValueRectF.left) * this.pxTimeMillis));
            Log.d("pair_range_view", "correctLeftRightTime absPx:" + Float.valueOf(f));
            Log.d("pair_range_view", "correctLeftRightTime totalValueRect:" + this.totalValueRect);
            Log.d("pair_range_view", "correctLeftRightTime rangeValueRectF:" + this.rangeValueRectF);
        }
        updateRangeStrokeRect();
        postInvalidate();
    }

    /**
     * getTextBounds gives bounds relative to the baseline, so only the width and height are used.
     * By default the bubble is centred on the range's left edge shifted left by half a handle.
     * With alignToEdge it ends exactly at that edge. Its bottom sits 6 dp above rangeTop.
     */
    private final void updateLeftTextBubble(boolean alignToEdge) {
        this.timeTextPaint.getTextBounds(this.textLeftTime, 0, this.textLeftTime.length(), this.leftTextBubbleRect);
        // Example: left edge 100, text width 30 and handleWidth 40 give 65 to 95. With alignToEdge
        // the bubble spans 70 to 100.
        float width = (this.rangeValueRectF.left - (this.leftTextBubbleRect.width() / 2)) - (this.handleWidth / 2);
        if (alignToEdge) {
            width = this.rangeValueRectF.left - this.leftTextBubbleRect.width();
        }
        float width2 = this.leftTextBubbleRect.width() + width;
        float a2 = this.rangeTop - DensityUtils.dpToPx(6.0f, getContext());
        float height = a2 - this.leftTextBubbleRect.height();
        int i = (int) width;
        this.leftTextBubbleRect.set(i, (int) height, (int) width2, (int) a2);
    }

    /**
     * Mirror of updateLeftTextBubble. With alignToEdge the bubble starts exactly at the right edge.
     */
    private final void updateRightTextBubble(boolean alignToEdge) {
        this.timeTextPaint.getTextBounds(this.textRightTime, 0, this.textRightTime.length(), this.rightTextBubbleRect);
        // Example: right edge 300, text width 30 and handleWidth 40 give 305 to 335. With
        // alignToEdge the bubble spans 300 to 330.
        float width = (this.rangeValueRectF.right - (this.rightTextBubbleRect.width() / 2)) + (this.handleWidth / 2);
        if (alignToEdge) {
            width = this.rangeValueRectF.right;
        }
        float width2 = this.rightTextBubbleRect.width() + width;
        float a2 = this.rangeTop - DensityUtils.dpToPx(6.0f, getContext());
        float height = a2 - this.rightTextBubbleRect.height();
        this.rightTextBubbleRect.set((int) width, (int) height, (int) width2, (int) a2);
    }

    public final void resetProgressRect() {
        // An empty rect hides the marker until the next updateProgress. It is called on every move
        // and whenever the ranges are placed again.
        this.progressRectF.set(0.0f, 0.0f, 0.0f, 0.0f);
    }

    public final void setMiddleTimeText(String text) {
        this.middleTimeText = text;
        // The bounds are measured before positioning, because updateMiddleTimeBubble reads only
        // their width and height.
        this.timeTextPaint.getTextBounds(text, 0, text.length(), this.middleTimeBoundRect);
        updateMiddleTimeBubble();
        postInvalidate();
    }

    public final void refreshMiddleTimeText(String text) {
        // The bubble geometry is rebuilt only when the length changes. Text of the same length
        // reuses the current bubble and is shown on the next draw, since no invalidate happens on
        // that path.
        if (text.length() != this.middleTimeText.length()) {
            if (FlagHolderOne.isEnabled()) {
                Log.d("pair_range_view", "refreshMiddleTimeText no same");
            }
            this.timeTextPaint.getTextBounds(text, 0, text.length(), this.middleTimeBoundRect);
            updateMiddleTimeBubble();
            postInvalidate();
        }
        this.middleTimeText = text;
    }

    private final void updateMiddleTimeBubble() {
        if (FlagHolderOne.isEnabled()) {
            Log.d("pair_range_view", "textTotalTimeBoundRect.width():" + Integer.valueOf(this.middleTimeBoundRect.width()));
        }
        // Only width and height of middleTimeBoundRect are read. That lets the drag methods call
        // this again on an already positioned rect and keep the same size, up to int rounding.
        // Example with pixel values: outline left 98, inset 3 and a 40 px text give text x 101 to
        // 141, and with a horizontal padding of 5 the bubble spans 101 to 151.
        float f = this.rangeStrokeRectF.left + this.textInset;
        float width = this.middleTimeBoundRect.width() + f;
        float f2 = this.rangeStrokeRectF.top + this.textInset;
        float height = this.middleTimeBoundRect.height() + f2;
        this.middleTimeBoundRect.set((int) f, (int) f2, (int) width, (int) height);
        this.middleTimeBubbleRectF.set(this.middleTimeBoundRect.left, this.middleTimeBoundRect.top, this.middleTimeBoundRect.right + (this.bubbleHorizontalPadding * 2.0f), this.middleTimeBoundRect.bottom + (this.bubbleVerticalPadding * 2.0f));
        // After the bubble is sized, the text rect is shifted by the paddings so its left and
        // bottom give the drawText origin inside the bubble.
        this.middleTimeBoundRect.set((int) (f + this.bubbleHorizontalPadding), (int) (f2 + this.bubbleVerticalPadding), (int) (width + this.bubbleHorizontalPadding), (int) (height + this.bubbleVerticalPadding));
    }

    public final void setLeftAndRightTimeText(String leftText, String rightText) {
        this.leftTimeText = leftText;
        this.rightTimeText = rightText;
        // The text sizes must be measured here, because updateLeftRightTimeBubbles reads only the
        // widths and heights of these rects.
        this.timeTextPaint.getTextBounds(leftText, 0, leftText.length(), this.leftTextBubbleRect);
        this.timeTextPaint.getTextBounds(rightText, 0, rightText.length(), this.rightTextBubbleRect);
        updateLeftRightTimeBubbles();
        postInvalidate();
    }

    public final void refreshLeftAndRightTimeText(String leftText, String rightText) {
        if (FlagHolderOne.isEnabled()) {
            Log.d("pair_range_view", "refreshLeftAndRightTimeText leftText:" + leftText + ",rightText:" + rightText);
        }
        if (leftText.length() != this.leftTimeText.length() && FlagHolderOne.isEnabled()) {
            Log.d("pair_range_view", "leftTimeText no same");
        }
        // Only the strings are stored. The bubble geometry is left alone and no invalidate is
        // posted, so the new texts appear at the next redraw, for example one triggered by a drag.
        this.leftTimeText = leftText;
        if (rightText.length() != this.rightTimeText.length() && FlagHolderOne.isEnabled()) {
            Log.d("pair_range_view", "rightTimeText no same length:" + rightText.length() + ",length2:" + this.rightTimeText.length());
        }
        this.rightTimeText = rightText;
    }

    private final void updateLeftRightTimeBubbles() {
        // The first bubble is right-aligned just inside the first range's right outline edge.
        // Example: outline right 302, inset 3 and a 30 px text give text x 264 to 294, and the
        // bubble spans 259 to 299 with padding 5.
        float f = this.leftStrokeRectF.right - this.textInset;
        float width = f - this.leftTextBubbleRect.width();
        float f2 = this.leftStrokeRectF.top + this.textInset;
        float height = this.leftTextBubbleRect.height() + f2;
        this.leftTextBubbleRect.set((int) (width - this.bubbleHorizontalPadding), (int) (f2 + this.bubbleVerticalPadding), (int) (f - this.bubbleHorizontalPadding), (int) (height + this.bubbleVerticalPadding));
        this.leftTextBubbleRectF.set(width - (this.bubbleHorizontalPadding * 2.0f), f2, f, height + (this.bubbleVerticalPadding * 2.0f));
        // The second bubble is left-aligned just inside the second range's left outline edge, the
        // mirror of the first.
        float f3 = this.rightStrokeRectF.left + this.textInset;
        float width2 = this.rightTextBubbleRect.width() + f3;
        float f4 = this.rightStrokeRectF.top + this.textInset;
        float height2 = this.rightTextBubbleRect.height() + f4;
        this.rightTextBubbleRect.set((int) (this.bubbleHorizontalPadding + f3), (int) (this.bubbleVerticalPadding + f4), (int) (width2 + this.bubbleHorizontalPadding), (int) (height2 + this.bubbleVerticalPadding));
        this.rightTextBubbleRectF.set(f3, f4, width2 + (this.bubbleHorizontalPadding * 2.0f), height2 + (this.bubbleVerticalPadding * 2.0f));
    }

    public final void setHandleBitmap(Bitmap leftBitmap, Bitmap rightBitmap, int handleWidth, int handlePadding) {
        this.leftHandleBitmap = leftBitmap;
        this.rightHandleBitmap = rightBitmap;
        this.handleWidth = handleWidth;
        // Only the left bitmap sets the height. A null left bitmap gives height 0, which collapses
        // both handles vertically.
        this.handleHeight = leftBitmap == null ? 0 : leftBitmap.getHeight();
        this.handlePadding = handlePadding;
        if (FlagHolderOne.isEnabled()) {
            Log.d("pair_range_view", "setHandleBitmap");
        }
        // Rebuilding the track rects applies the new handlePadding, and it also resets the single
        // range to the full track.
        updateTrackRects();
    }

    public final void setLeftRightRects(long start1, long end1, long start2, long end2) {
        // Times are mapped from totalValueRect.left here whatever the layout direction. Example:
        // pxTimeMillis 10, start2 5000 and track left 20 put the second range's left edge at 520.
        this.leftRangeValueRectF.set(this.totalValueRect.left + (((float) start1) / this.pxTimeMillis), this.totalValueRect.top, this.totalValueRect.left + (((float) end1) / this.pxTimeMillis), this.totalValueRect.bottom);
        this.rightRangeValueRectF.set(this.totalValueRect.left + (((float) start2) / this.pxTimeMillis), this.totalValueRect.top, this.totalValueRect.left + (((float) end2) / this.pxTimeMillis), this.totalValueRect.bottom);
        updateLeftStrokeRect();
        updateRightStrokeRect();
        // A new placement drops the old overlap crop and hides the progress marker.
        resetDragCompensation();
        postInvalidate();
    }

    private final void resetDragCompensation() {
        // Both overlaps go back to zero, so both inner handles are drawn uncropped and can be hit
        // again.
        this.overlapLeft = 0;
        this.overlapRight = 0;
        resetProgressRect();
    }

    public final void setRangeTime(long startMillis, long endMillis) {
        float f = ((float) startMillis) / this.pxTimeMillis;
        float f2 = ((float) endMillis) / this.pxTimeMillis;
        if (FlagHolderOne.isEnabled()) {
            Log.d("pair_range_view", "setHandleRect startMillis:" + startMillis + ",endMillis:" + endMillis);
            Log.d("pair_range_view", "setHandleRect left:" + Float.valueOf(f));
            Log.d("pair_range_view", "setHandleRect right:" + Float.valueOf(f2));
        }
        if (isRtl()) {
            // RTL: the end time maps to the left edge. Example: track right 700, pxTimeMillis 10,
            // start 1000 and end 4000 give a range from 300 to 600.
            this.rangeValueRectF.set(this.totalValueRect.right - f2, this.totalValueRect.top, this.totalValueRect.right - f, this.totalValueRect.bottom);
        } else {
            this.rangeValueRectF.set(this.totalValueRect.left + f, this.totalValueRect.top, this.totalValueRect.left + f2, this.totalValueRect.bottom);
        }
        updateRangeStrokeRect();
        if (FlagHolderOne.isEnabled()) {
            Log.d("pair_range_view", "-----rangeValueRectF:" + this.rangeValueRectF);
        }
        DurationFormatter durationFormatter = DurationFormatter.INSTANCE;
        // In RTL the texts are swapped so the left bubble shows the end time and the right bubble
        // the start time, matching their screen positions.
        if (isRtl()) {
            this.textLeftTime = durationFormatter.formatSecondsShort(endMillis);
            this.textRightTime = durationFormatter.formatSecondsShort(startMillis);
        } else {
            this.textLeftTime = durationFormatter.formatSecondsShort(startMillis);
            this.textRightTime = durationFormatter.formatSecondsShort(endMillis);
        }
        // Both bubbles are first centred on their edges. The test that follows, described above
        // it, may move the left one.
        updateLeftTextBubble(false);
        updateRightTextBubble(false);
        // Bubbles overlap: move the left one fully to the left of the range
        if (this.rightTextBubbleRect.left - this.leftTextBubbleRect.right <= 0) {
            updateLeftTextBubble(true);
        }
        if (FlagHolderOne.isEnabled()) {
            Log.d("pair_range_view", "-----textLeftTime:" + this.textLeftTime + ",textRightTime:" + this.textRightTime);
            Log.d("pair_range_view", "-----leftTextBubbleRect:" + this.leftTextBubbleRect + ",rightTextBubbleRect:" + this.rightTextBubbleRect);
        }
        resetDragCompensation();
        postInvalidate();
    }

    public final void setProgressBitmap(Bitmap bitmap) {
        this.progressBitmap = bitmap;
        if (bitmap != null) {
            // A null bitmap keeps the previous progressWidth. This setter does not invalidate the
            // view.
            this.progressWidth = (float) bitmap.getWidth();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // All later moves work on this copy, whose x is adjusted by the grab offsets.
        WrapperEventPair wrapperEventPair = new WrapperEventPair(motionEvent.getX(), motionEvent.getY());
        int action = motionEvent.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            if (FlagHolderOne.isEnabled()) {
                Log.d("pair_range_view", "onTouchEvent ACTION_DOWN");
                Log.d("pair_range_view", "---ACTION_DOWN--motionEvent.x:" + motionEvent.getX() + ",---motionEvent.y:" + motionEvent.getY());
            }
            // The edges are captured and the offsets reset before the hit tests, because the hit
            // tests write those offsets.
            this.downLeftHandleRight = this.leftRangeValueRectF.right;
            this.downRightHandleLeft = this.rightRangeValueRectF.left;
            this.downRangeLeft = this.rangeValueRectF.left;
            this.downRangeRight = this.rangeValueRectF.right;
            this.errorLeftX = 0.0f;
            this.errorRightX = 0.0f;
            this.isDragging = true;
            // This runs before the hit tests, because in two-range mode a handle with a negative
            // overlap cannot be hit. Moving the overlap to the other side first lets the touched
            // range's handle respond.
            adjustOverlapOnTouch(motionEvent);
            // A touch inside both bands starts a conflict state, and the first real move decides
            // the side. Each hit test stores its own offset, so x plus both offsets carries both.
            if (isTouchOnLeftToggle(motionEvent) && isTouchOnRightToggle(motionEvent)) {
                if (FlagHolderOne.isEnabled()) {
                    Log.d("pair_range_view", "onTouchEvent ACTION_DOWN all ");
                }
                // Example: edge at 200 and touch at 190 give an offset of 10, so a move to 250
                // puts the edge at 260.
                wrapperEventPair.setX((motionEvent.getX() + this.errorLeftX) + this.errorRightX);
                RangeDragListener rangeDragListener = this.rangeDragEndListener;
                if (rangeDragListener != null) {
                    rangeDragListener.onDragStart();
                }
                DraggingStateDataPair.FACTORY.markConflict(wrapperEventPair, this.dragState);
            } else if (isTouchOnLeftToggle(motionEvent)) {
                // Grabbing the left toggle marks the right edge as the one correctLeftRightTime
                // keeps fixed.
                this.isRightSide = true;
                wrapperEventPair.setX((motionEvent.getX() + this.errorLeftX) + this.errorRightX);
                RangeDragListener rangeDragListener2 = this.rangeDragEndListener;
                if (rangeDragListener2 != null) {
                    rangeDragListener2.onDragStart();
                }
                DraggingStateDataPair.FACTORY.markLeftToggle(wrapperEventPair, this.dragState);
            } else if (isTouchOnRightToggle(motionEvent)) {
                this.isRightSide = false;
                wrapperEventPair.setX((motionEvent.getX() + this.errorLeftX) + this.errorRightX);
                RangeDragListener rangeDragListener3 = this.rangeDragEndListener;
                if (rangeDragListener3 != null) {
                    rangeDragListener3.onDragStart();
                }
                DraggingStateDataPair.FACTORY.markRightToggle(wrapperEventPair, this.dragState);
            } else {
                DraggingStateDataPair.FACTORY.createDefault();
            }
        } else if (action == MotionEvent.ACTION_UP) {
            if (FlagHolderOne.isEnabled()) {
                Log.d("pair_range_view", "ACTION_UP-errorLeftX:" + this.errorLeftX + ",---errorRightX:" + this.errorRightX);
            }
            if (isRtl()) {
                // The side is flipped so the reported flag refers to the mirrored layout.
                this.isRightSide = !this.isRightSide;
            }
            if (this.rangeConfig.isStroke()) {
                // The rects are turned back into times before the listener gets them.
                fillStartAndEndTime();
                RangeDragListener rangeDragListener4 = this.rangeDragEndListener;
                if (rangeDragListener4 != null) {
                    rangeDragListener4.onDragEnd(this.startTime1, this.endTime1, this.startTime2, this.endTime2, isRightSide);
                }
            } else {
                fillStartAndEndTime();
                RangeDragListener rangeDragListener5 = this.rangeDragEndListener;
                if (rangeDragListener5 != null) {
                    rangeDragListener5.onDragEndSingle(this.startTime1, this.endTime1, isRightSide);
                }
            }
            this.isDragging = false;
            // The drag state is replaced with a fresh default.
            this.dragState = DraggingStateDataPair.FACTORY.createDefault();
        } else if (action == MotionEvent.ACTION_MOVE) {

            // The grab offsets are applied to every move.
            wrapperEventPair.setX(motionEvent.getX() + this.errorLeftX + this.errorRightX);
            FlagHolderOne.isEnabled();
            // The move direction is taken before the drag state records this x.
            this.currentSide = resolveTouchSide(wrapperEventPair, this.dragState);

            resetProgressRect();
            PairDraggingState draggingState = this.dragState.getDraggingState();
            switch (draggingState) {
                case DRAGGING_RIGHT_TOGGLE:
                    // This x is recorded before the exceed check, so the next move's direction is
                    // measured from here even when this move is refused.
                    DraggingStateDataPair.FACTORY.markRightToggle(wrapperEventPair, this.dragState);
                    // A move beyond the allowed bound is consumed without changing the edge.
                    if (isRightToggleExceed(wrapperEventPair)) {
                        return true;
                    }
                    dragRightHandle(wrapperEventPair);
                    break;
                case DRAGGING_LEFT_TOGGLE:
                    DraggingStateDataPair.FACTORY.markLeftToggle(wrapperEventPair, this.dragState);
                    if (isLeftToggleExceed(wrapperEventPair)) {
                        return true;
                    }
                    dragLeftHandle(wrapperEventPair);
                    break;
                case DRAGGING_CONFLICT_TOGGLE:
                    // Both handles were hit: wait for enough movement to pick a side
                    if (Math.abs(this.dragState.getMotionX() - wrapperEventPair.getX()) < 10.0f) {
                        if (FlagHolderOne.isEnabled()) {
                            Log.d("pair_range_view", "Math.abs(draggingStateData.motionX - event.x) < 10");
                        }
                        return true;
                    }
                    // Moving left drags the left toggle and moving right drags the right toggle.
                    // The state is then fixed to that toggle for later moves.
                    EdgeSide edgeSide = this.currentSide;
                    EdgeSide edgeSide2 = EdgeSide.LEFT;
                    if (edgeSide == edgeSide2) {
                        if (isLeftToggleExceed(wrapperEventPair)) {
                            return true;
                        }
                        dragLeftHandle(wrapperEventPair);
                        DraggingStateDataPair.FACTORY.markLeftToggle(wrapperEventPair, this.dragState);
                        break;
                    } else if (edgeSide == EdgeSide.RIGHT) {
                        if (isRightToggleExceed(wrapperEventPair)) {
                            return true;
                        }
                        dragRightHandle(wrapperEventPair);
                        DraggingStateDataPair.FACTORY.markRightToggle(wrapperEventPair, this.dragState);
                        break;
                    }
                    break;
                default:
                    break;
            }
        }
        // The return value tells whether the current x lies on the active handle's band. These hit
        // tests also rewrite the matching grab offset from the edge's current position.
        return this.dragState.getDraggingState() == PairDraggingState.DRAGGING_LEFT_TOGGLE ? isTouchOnLeftToggle(motionEvent) : isTouchOnRightToggle(motionEvent);
    }

    private final EdgeSide resolveTouchSide(WrapperEventPair wrapperEventPair, DraggingStateDataPair draggingStateDataPair) {
        FlagHolderOne.isEnabled();
        // Equal x counts as LEFT.
        return wrapperEventPair.getX() > draggingStateDataPair.getMotionX() ? EdgeSide.RIGHT : EdgeSide.LEFT;
    }

    private final void ensureOverlayCanvases() {
        // The bitmaps are created once, at the view's current size, on the first draw that finds
        // either the frame bitmap or the frame canvas missing. After that they are reused on every
        // draw.
        if (this.frameBitmap == null || this.frameCanvas == null) {
            Bitmap bitmap = this.frameBitmap;
            if (bitmap != null) {
                bitmap.recycle();
            }
            this.frameBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            this.overlayBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            Bitmap bitmap2 = this.frameBitmap;
            if (bitmap2 != null) {
                this.frameCanvas = new Canvas(bitmap2);
            }
            Bitmap bitmap3 = this.overlayBitmap;
            if (bitmap3 != null) {
                this.overlayCanvas = new Canvas(bitmap3);
            }
        }
    }

    private final void dragLeftHandle(WrapperEventPair wrapperEventPair) {
        // Without a listener nothing moves, because the limits come from listener queries.
        RangeDragListener rangeDragListener = this.rangeDragEndListener;
        if (rangeDragListener != null) {
            if (this.rangeConfig.isStroke()) {
                // The limits below are checked with the times from before this move, so one large
                // move can still end below the minimum.
                fillStartAndEndTime();
                if (isRtl()) {
                    // RTL: the first rect's right edge bounds the second time range, so that
                    // range's duration is checked. A move left of the captured edge would shrink
                    // it further and is refused.
                    if (this.endTime2 - this.startTime2 < getMIN_TIME_MILLIS() && wrapperEventPair.getX() < this.downLeftHandleRight) {
                        if (FlagHolderOne.isEnabled()) {
                            Log.d("pair_range_view", "draggingLeftToggle 1 < MIN_TIME_MILLIS leftRangeValueRectF:" + this.leftRangeValueRectF);
                        }
                        this.downLeftHandleRight = this.leftRangeValueRectF.right;
                        return;
                    }
                } else if (this.endTime1 - this.startTime1 <= getMIN_TIME_MILLIS() && wrapperEventPair.getX() < this.downLeftHandleRight) {
                    if (FlagHolderOne.isEnabled()) {
                        Log.d("pair_range_view", "draggingLeftToggle 1 < MIN_TIME_MILLIS leftRangeValueRectF:" + this.leftRangeValueRectF);
                    }
                    this.downLeftHandleRight = this.leftRangeValueRectF.right;
                    return;
                }
                // The listener is queried with the current times, but the returned value is not
                // used here.
                rangeDragListener.queryTimeRange(this.startTime1, this.endTime1, this.startTime2, this.endTime2);
                // The left toggle in two-range mode is the first range's right edge.
                this.leftRangeValueRectF.set(this.leftRangeValueRectF.left, this.leftRangeValueRectF.top, wrapperEventPair.getX(), this.leftRangeValueRectF.bottom);
                updateLeftStrokeRect();
                updateLeftRightTimeBubbles();
                // Compensation is recorded on the left side, whose handle is cropped when the
                // inner handles meet.
                updateCompensation(false);
            } else {
                fillStartAndEndTime();
                boolean z = !isRtl();
                // The boolean passed is the inverse of the RTL flag, while dragRightHandle passes
                // the flag itself.
                long queryCenterTime = rangeDragListener.queryCenterTime(this.startTime1, this.endTime1, this.currentSide, z);
                if (FlagHolderOne.isEnabled()) {
                    Log.d("pair_range_view", "draggingLeftToggle motionEvent.x:" + wrapperEventPair.getX() + ",centerTimeMillis:" + queryCenterTime);
                }
                // Refused when the returned time is at or below the minimum and the finger is
                // right of the captured edge, which would shrink the range. It is also refused at
                // or above the maximum when moving left, which would grow it.
                if (queryCenterTime <= getMIN_TIME_MILLIS() && wrapperEventPair.getX() > this.downRangeLeft) {
                    if (FlagHolderOne.isEnabled()) {
                        Log.d("pair_range_view", "draggingLeftToggle return <= MIN_TIME_MILLIS");
                    }
                    this.downRangeLeft = this.rangeValueRectF.left;
                    return;
                } else if (queryCenterTime >= getMAX_TIME() && wrapperEventPair.getX() < this.downRangeLeft) {
                    if (FlagHolderOne.isEnabled()) {
                        Log.d("pair_range_view", "draggingLeftToggle return >= MAX_TIME");
                    }
                    this.downRangeLeft = this.rangeValueRectF.left;
                    return;
                } else {
                    this.rangeValueRectF.set(wrapperEventPair.getX(), this.rangeValueRectF.top, this.rangeValueRectF.right, this.rangeValueRectF.bottom);
                    updateRangeStrokeRect();
                    if (FlagHolderOne.isEnabled()) {
                        Log.d("pair_range_view", "draggingLeftToggle totalValueRect:" + this.totalValueRect);
                        Log.d("pair_range_view", "draggingLeftToggle rangeValueRectF:" + this.rangeValueRectF);
                        Log.d("pair_range_view", "draggingLeftToggle rangeStrokeRectF:" + this.rangeStrokeRectF);
                    }
                }
                // The middle bubble is anchored to the outline's top-left corner, so it follows
                // the left edge.
                updateMiddleTimeBubble();
            }
            postInvalidate();
        }
    }

    private final void dragRightHandle(WrapperEventPair wrapperEventPair) {
        RangeDragListener rangeDragListener = this.rangeDragEndListener;
        // Mirror of dragLeftHandle, acting on the second range's left edge or on the single
        // range's right edge.
        if (rangeDragListener != null) {
            if (this.rangeConfig.isStroke()) {
                fillStartAndEndTime();
                if (isRtl()) {
                    // RTL: the second rect's left edge bounds the first time range, so that
                    // duration is checked. A move right of the captured edge is refused.
                    if (this.endTime1 - this.startTime1 < getMIN_TIME_MILLIS() && wrapperEventPair.getX() > this.downRightHandleLeft) {
                        if (FlagHolderOne.isEnabled()) {
                            Log.d("pair_range_view", "draggingRightToggle 1 < MIN_TIME_MILLIS rightRangeValueRectF:" + this.rightRangeValueRectF);
                        }
                        this.downRightHandleLeft = this.rightRangeValueRectF.left;
                        return;
                    }
                } else if (this.endTime2 - this.startTime2 <= getMIN_TIME_MILLIS() && wrapperEventPair.getX() > this.downRightHandleLeft) {
                    if (FlagHolderOne.isEnabled()) {
                        Log.d("pair_range_view", "draggingRightToggle 1 < MIN_TIME_MILLIS rightRangeValueRectF:" + this.rightRangeValueRectF);
                    }
                    this.downRightHandleLeft = this.rightRangeValueRectF.left;
                    return;
                }
                rangeDragListener.queryTimeRange(this.startTime1, this.endTime1, this.startTime2, this.endTime2);
                this.rightRangeValueRectF.set(wrapperEventPair.getX(), this.rightRangeValueRectF.top, this.rightRangeValueRectF.right, this.rightRangeValueRectF.bottom);
                updateRightStrokeRect();
                updateLeftRightTimeBubbles();
                // Compensation is recorded on the right side, the dragged one.
                updateCompensation(true);
            } else {
                fillStartAndEndTime();
                long queryCenterTime = rangeDragListener.queryCenterTime(this.startTime1, this.endTime1, this.currentSide, isRtl());
                if (FlagHolderOne.isEnabled()) {
                    Log.d("pair_range_view", "draggingRightToggle  motionEvent.x:" + wrapperEventPair.getX() + ",centerTimeMillis:" + queryCenterTime);
                }
                // Refused when shrinking at the minimum (moving left of the captured right edge)
                // or when growing at the maximum (moving right of it).
                if (queryCenterTime <= getMIN_TIME_MILLIS() && wrapperEventPair.getX() < this.downRangeRight) {
                    if (FlagHolderOne.isEnabled()) {
                        Log.d("pair_range_view", "draggingRightToggle return <= MIN_TIME_MILLIS");
                    }
                    this.downRangeRight = this.rangeValueRectF.right;
                    return;
                } else if (queryCenterTime >= getMAX_TIME() && wrapperEventPair.getX() > this.downRangeRight) {
                    if (FlagHolderOne.isEnabled()) {
                        Log.d("pair_range_view", "draggingRightToggle return >= MAX_TIME");
                    }
                    this.downRangeRight = this.rangeValueRectF.right;
                    return;
                } else {
                    this.rangeValueRectF.set(this.rangeValueRectF.left, this.rangeValueRectF.top, wrapperEventPair.getX(), this.rangeValueRectF.bottom);
                    updateRangeStrokeRect();
                    if (FlagHolderOne.isEnabled()) {
                        Log.d("pair_range_view", "draggingRightToggle totalValueRect:" + this.totalValueRect);
                        Log.d("pair_range_view", "draggingRightToggle rangeValueRectF:" + this.rangeValueRectF);
                        Log.d("pair_range_view", "draggingRightToggle rangeStrokeRectF:" + this.rangeStrokeRectF);
                    }
                }
                // The middle bubble is re-anchored even though only the right edge moved. Its
                // position depends on the outline's left edge.
                updateMiddleTimeBubble();
            }
            postInvalidate();
        }
    }

    private final void fillStartAndEndTime() {
        if (this.rangeConfig.isStroke()) {
            // In two-range mode the first time range is reported as starting at 0. Example:
            // pxTimeMillis 10, track left 20 and first rect right 320 give endTime1 3000. The long
            // casts truncate toward zero.
            this.startTime1 = 0;
            this.endTime1 = (long) ((this.leftRangeValueRectF.right - this.totalValueRect.left) * this.pxTimeMillis);
            this.startTime2 = (long) ((this.rightRangeValueRectF.left - this.totalValueRect.left) * this.pxTimeMillis);
            this.endTime2 = (long) ((this.rightRangeValueRectF.right - this.totalValueRect.left) * this.pxTimeMillis);
            if (isRtl()) {
                // RTL counts from the track's right edge. The first time range then belongs to the
                // on-screen right rect and the second to the left rect.
                this.startTime1 = 0;
                this.endTime1 = (long) ((this.totalValueRect.right - this.rightRangeValueRectF.left) * this.pxTimeMillis);
                this.startTime2 = (long) ((this.totalValueRect.right - this.leftRangeValueRectF.right) * this.pxTimeMillis);
                this.endTime2 = (long) ((this.totalValueRect.right - this.leftRangeValueRectF.left) * this.pxTimeMillis);
            }
            if (FlagHolderOne.isEnabled()) {
                Log.d("pair_range_view", "fillStartAndEndTime startMillis1:" + this.startTime1 + ",endMillis1:" + this.endTime1);
                Log.d("pair_range_view", "fillStartAndEndTime startMillis2:" + this.startTime2 + ",endMillis2:" + this.endTime2);
                Log.d("pair_range_view", "fillStartAndEndTime leftRangeValueRectF:" + this.leftRangeValueRectF);
                Log.d("pair_range_view", "fillStartAndEndTime rightRangeValueRectF:" + this.rightRangeValueRectF);
                return;
            }
            return;
        }
        // Single range: the same scale is applied to rangeValueRectF, again mirrored from the
        // right edge in RTL.
        this.startTime1 = (long) ((this.rangeValueRectF.left - this.totalValueRect.left) * this.pxTimeMillis);
        this.endTime1 = (long) ((this.rangeValueRectF.right - this.totalValueRect.left) * this.pxTimeMillis);
        if (isRtl()) {
            this.startTime1 = (long) ((this.totalValueRect.right - this.rangeValueRectF.right) * this.pxTimeMillis);
            this.endTime1 = (long) ((this.totalValueRect.right - this.rangeValueRectF.left) * this.pxTimeMillis);
        }
    }

    // When the two inner handles overlap, shift the dragged side's handle by the overlap
    private final void updateCompensation(boolean isRight) {
        // Gap between the two inner handles, each handleWidth wide. Example: handleWidth 40, first
        // right 300 and second left 360 give 320 - 340 = -20, so the dragged side's overlap
        // becomes -20 and the other side keeps its value. A gap of zero or more clears both.
        int width = (int) ((this.rightRangeValueRectF.left - this.handleWidth) - (this.leftRangeValueRectF.right + this.handleWidth));

        if (width < 0) {
            if (isRight) {
                this.overlapRight = width;
            } else {
                this.overlapLeft = width;
            }
        } else {
            this.overlapRight = 0;
            this.overlapLeft = 0;
        }
    }

    // Moves the overlap compensation to the handle of the range that was touched
    private final void adjustOverlapOnTouch(MotionEvent motionEvent) {

        // Only one side is handled per touch, and a right-side overlap takes precedence.
        if (this.overlapRight < 0) {
            // The part of the first range covered by the second range's handle is left out of the
            // hit area. If the handle does not reach into the range, nothing is left out.
            float f = this.leftRangeValueRectF.right - this.leftHandleRectF.left;
            Number valueOf;
            if (f <= 0.0f) {
                valueOf = 0;
            } else {
                valueOf = Float.valueOf(f);
            }
            // A touch inside the first range, away from that covered part, moves the crop onto the
            // left handle so the first range's right-edge handle shows fully and can be grabbed.
            if (motionEvent.getX() > this.leftRangeValueRectF.left && motionEvent.getX() < this.leftRangeValueRectF.right - valueOf.floatValue() && motionEvent.getY() > this.leftRangeValueRectF.top && motionEvent.getY() < this.leftRangeValueRectF.bottom) {
                this.overlapLeft = this.overlapRight;
                this.overlapRight = 0;
                postInvalidate();
                return;
            }
            return;
        } else if (this.overlapLeft < 0) {
            // Negative when the right handle reaches into the second range. Subtracting it moves
            // the hit area's left bound past the covered part.
            float f2 = this.rightRangeValueRectF.left - this.rightHandleRectF.right;
            if (f2 >= 0.0f) {
                f2 = 0;
            }
            // A touch inside the second range moves the crop to the right-side handle in the same
            // way.
            if (motionEvent.getX() > this.rightRangeValueRectF.left - f2 && motionEvent.getX() < this.rightRangeValueRectF.right && motionEvent.getY() > this.rightRangeValueRectF.top && motionEvent.getY() < this.rightRangeValueRectF.bottom) {
                this.overlapRight = this.overlapLeft;
                this.overlapLeft = 0;
                postInvalidate();
                return;
            }
            return;
        } else {
            return;
        }
    }

    private final boolean isLeftToggleExceed(WrapperEventPair wrapperEventPair) {
        int i;
        boolean z;
        // The left bound comes from normalFlagViewStartX, or from the trimmer view. With no
        // trimmer it is 0.
        if (this.useToNormalView) {
            i = this.normalFlagViewStartX;
        } else {
            CropVideoTrimmerPairView trimmerView2 = this.trimmerView;
            Number valueOf = 0;
            if (trimmerView2 != null) {
                valueOf = Integer.valueOf(trimmerView2.getRecyclerViewLeftX());
            }
            i = valueOf.intValue();
        }
        // Single range: the left edge may not pass the range's right edge or go left of the bound.
        // Both comparisons are strict, so landing exactly on a bound is allowed.
        if (wrapperEventPair.getX() > this.rangeValueRectF.right || wrapperEventPair.getX() < i) {
            z = true;
        } else {
            z = false;
        }
        if (this.rangeConfig.isStroke()) {
            // Two-range mode: the first range's right edge may not pass the second range's left
            // edge.
            z = wrapperEventPair.getX() > this.rightRangeValueRectF.left || wrapperEventPair.getX() < i;
        }
        if (FlagHolderOne.isEnabled()) {
            Log.d("pair_range_view", "isLeftToggleExceed result:" + z + ",viewLeftX:" + i);
        }
        return z;
    }

    private final boolean isRightToggleExceed(WrapperEventPair wrapperEventPair) {
        int i;
        boolean z;
        // The right bound comes from normalFlagViewEndX or from the trimmer view. With no trimmer
        // it is 0, so any x above 0 counts as exceeding.
        if (this.useToNormalView) {
            i = this.normalFlagViewEndX;
        } else {
            CropVideoTrimmerPairView trimmerView2 = this.trimmerView;
            Number valueOf = 0;
            if (trimmerView2 != null) {
                valueOf = Integer.valueOf(trimmerView2.getRecyclerViewRightX());
            }
            i = valueOf.intValue();
        }
        if (wrapperEventPair.getX() < this.rangeValueRectF.left || wrapperEventPair.getX() > i) {
            z = true;
        } else {
            z = false;
        }
        if (this.rangeConfig.isStroke()) {
            // Two-range mode: the second range's left edge may not go left of the first range's
            // right edge.
            z = wrapperEventPair.getX() < this.leftRangeValueRectF.right || wrapperEventPair.getX() > i;
        }
        if (FlagHolderOne.isEnabled()) {
            Log.d("pair_range_view", "isRightToggleExceed result:" + z + ",viewRightX:" + i);
        }
        return z;
    }

    private final boolean isTouchOnLeftToggle(MotionEvent motionEvent) {
        if (this.rangeConfig.isStroke()) {
            // A cropped handle cannot be hit until adjustOverlapOnTouch moves the crop away from
            // it.
            if (this.overlapRight < 0) {
                return false;
            }
            // The band is handleWidth on each side of the first range's right edge, with the
            // bounds excluded. The offset goes to errorRightX.
            if (motionEvent.getX() <= this.leftRangeValueRectF.right - this.handleWidth || motionEvent.getX() >= this.leftRangeValueRectF.right + this.handleWidth) {
                return false;
            }
            this.errorRightX = this.leftRangeValueRectF.right - motionEvent.getX();
            if (FlagHolderOne.isEnabled()) {
                Log.d("pair_range_view", "isTouchOnLeftToggle--");
            }
            return true;
        }
        if (FlagHolderOne.isEnabled()) {
            Log.d("pair_range_view", "isTouchOnLeftToggle rangeValueRectF.width:" + Float.valueOf(this.rangeValueRectF.width()));
            Log.d("pair_range_view", "isTouchOnLeftToggle bitmapWidth :" + Integer.valueOf(this.handleWidth));
        }
        float f = this.rangeValueRectF.left + this.handleWidth;
        // For a range no wider than the handle, the band ends at the edge, so it cannot overlap
        // the right toggle's band. Example: width 30 and handleWidth 40 give left - 40 to left for
        // this band and right to right + 40 for the other.
        if (this.rangeValueRectF.width() <= this.handleWidth) {
            f = this.rangeValueRectF.left;
        }
        if (motionEvent.getX() <= this.rangeValueRectF.left - this.handleWidth || motionEvent.getX() >= f) {
            return false;
        }
        this.errorLeftX = this.rangeValueRectF.left - motionEvent.getX();
        if (FlagHolderOne.isEnabled()) {
            Log.d("pair_range_view", "isTouchOnLeftToggle");
        }
        return true;
    }

    private final boolean isTouchOnRightToggle(MotionEvent motionEvent) {
        if (this.rangeConfig.isStroke()) {
            // Mirror of isTouchOnLeftToggle, using the second range's left edge and overlapLeft.
            // The offset goes to errorLeftX.
            if (this.overlapLeft < 0) {
                return false;
            }
            if (motionEvent.getX() <= this.rightRangeValueRectF.left - this.handleWidth || motionEvent.getX() >= this.rightRangeValueRectF.left + this.handleWidth) {
                return false;
            }
            this.errorLeftX = this.rightRangeValueRectF.left - motionEvent.getX();
            if (FlagHolderOne.isEnabled()) {
                Log.d("pair_range_view", "isTouchOnRightToggle--");
            }
            return true;
        }
        if (FlagHolderOne.isEnabled()) {
            Log.d("pair_range_view", "isTouchOnRightToggle rangeValueRectF.width:" + Float.valueOf(this.rangeValueRectF.width()));
            Log.d("pair_range_view", "isTouchOnRightToggle bitmapWidth :" + Integer.valueOf(this.handleWidth));
        }
        float f = this.rangeValueRectF.right - this.handleWidth;
        // A narrow range moves this band's start to the right edge, mirroring the left toggle.
        if (this.rangeValueRectF.width() <= this.handleWidth) {
            f = this.rangeValueRectF.right;
        }
        if (motionEvent.getX() <= f || motionEvent.getX() >= this.rangeValueRectF.right + this.handleWidth) {
            return false;
        }
        this.errorRightX = this.rangeValueRectF.right - motionEvent.getX();
        if (FlagHolderOne.isEnabled()) {
            Log.d("pair_range_view", "isTouchOnRightToggle");
        }
        return true;
    }

    public final void setRangeConfig(PaintOptions builder) {
        // No invalidate happens here, so the new mode is used from the next draw or touch.
        this.rangeConfig = builder;
    }

    private final boolean isRtl() {
        // Direction is read from the resource configuration, not from the view's own layout
        // direction. Missing resources or configuration count as left-to-right.
        Resources resources = getResources();
        if (resources == null) {
            return false;
        }
        Configuration configuration = resources.getConfiguration();
        return configuration != null && configuration.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    public RangePairView(Context context, AttributeSet attributeSet) {
        // Mask 4 makes the default-argument constructor use defStyleAttr 0 while keeping
        // attributeSet.
        this(context, attributeSet, 0, 4, null);
    }

    public static interface RangeDragListener {
        /**
         * Called during single-range drags with the current times and direction. The result is
         * compared with MIN_TIME and MAX_TIME to refuse a move. The left drag passes z as !isRtl()
         * and the right drag passes isRtl().
         */
        long queryCenterTime(long startTime, long endTime, EdgeSide edgeSide, boolean z);

        /**
         * Called with the current two-range times before an inner edge moves. Its return value is
         * not used by this view.
         */
        long queryTimeRange(long startTime1, long endTime1, long startTime2, long endTime2);

        /**
         * Called on ACTION_UP in two-range mode with the times from fillStartAndEndTime.
         * isRightSide has already been flipped in RTL.
         */
        void onDragEnd(long startTime1, long endTime1, long startTime2, long endTime2, boolean isRightSide);

        /**
         * Called on ACTION_UP in single-range mode with the first time range.
         */
        void onDragEndSingle(long startTime, long endTime, boolean isRightSide);

        /**
         * Called on ACTION_DOWN when a handle is hit, before the drag state is marked.
         */
        void onDragStart();
    }
}
