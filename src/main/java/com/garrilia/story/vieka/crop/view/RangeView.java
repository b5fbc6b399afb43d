/*
 * Draws and drives a two-handle time-range selector over a horizontal track: a dimmed layer with a
 * clear window for the chosen range, handle bitmaps just outside its edges, a playback marker, a
 * centred total-time label and a time bubble above each edge. Times and pixels convert through
 * pxTimeMillis (milliseconds per pixel), measured from trackRect.left, or from trackRect.right
 * when the app configuration is right-to-left. Callers place the window with setHandleRect or
 * correctLeftRightTime and move the marker with refreshProgress. Touch drags move rangeRectF
 * directly, ask the RangeDragEndListener before each edge move and report the final times on
 * ACTION_UP. Every time mapping reads trackRect, so layout by onMeasure or setHandleBitmap must
 * come first.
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
import android.graphics.Xfermode;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import story.presenter.DensityUtils;
import story.presenter.DurationFormatter;
import story.presenter.PaintOptions;

public final class RangeView extends View {
   /**
    * Bottom of the progress marker's rect: trackRect.bottom plus marginBottom, set by layoutRects
    * together with rangeTopY.
    */
   private int rangeBottomY;
   private Bitmap leftHandleBitmap;
   private Bitmap rightHandleBitmap;
   private Bitmap progressBitmap;
   /**
    * Width in px of each handle bitmap, drawn just outside rangeRectF, and also the half-width of
    * the touch zone around each edge; taken from setHandleBitmap's imageOffsetPx.
    */
   private int handleWidth;
   /**
    * Horizontal inset of trackRect from both view sides, leaving room for the handles; taken from
    * setHandleBitmap's handleSizeWidthPx.
    */
   private int handleInset;
   /**
    * Milliseconds per pixel: px = millis / pxTimeMillis and millis = px * pxTimeMillis, so with
    * 50, 2000 ms maps to 40 px. Zero makes the float divisions give infinity or NaN rather than
    * throw.
    */
   private float pxTimeMillis;
   private long maxTime;
   private long minTimeMillis;
   /**
    * Offset from the raw touch x to the grabbed edge, set as a side effect of isTouchOnLeftToggle
    * and added to each event x, so the edge keeps the grab offset instead of jumping to the
    * finger.
    */
   private float leftErrorX;
   private float rightErrorX;
   /**
    * Edge positions at ACTION_DOWN, moved to the current edge when a drag step is refused; the
    * drag methods compare the finger with them to tell a shrinking move from a growing one.
    */
   private float downLeftX;
   private float downRightX;
   private RangeDragEndListener rangeDragEndListener;
   /**
    * Two full-view layers built by ensureBuffers: the buffer is cleared and masked, the overlay
    * holds the dim layer with the window cut out plus handles, marker and text, and onDraw stacks
    * the overlay over the buffer on the view canvas.
    */
   private Canvas overlayCanvas;
   private Bitmap bufferBitmap;
   private Canvas bufferCanvas;
   private Bitmap overlayBitmap;
   private int marginBottom;
   /**
    * Which edge the last grab moved: true after grabbing the left handle, false after the right.
    * correctLeftRightTime keeps the opposite edge fixed, and ACTION_UP inverts it in RTL before
    * reporting.
    */
   private boolean reversed;
   /**
    * When true, drag limits come from normalFlagViewStartX and normalFlagViewEndX instead of
    * trimmerView.
    */
   private boolean useToNormalView;
   private int rectHeight;
   private int normalFlagViewStartX;
   private int normalFlagViewEndX;
   private final Paint clearPaint;
   private final float cornerRadius;
   private Paint maskPaint;
   private Paint bubbleTextPaint;
   private Paint dimPaint;
   private Paint totalTimeTextPaint;
   private Paint borderPaint;
   private Paint dimmedBubbleTextPaint;
   private Paint bubbleBackgroundPaint;
   private final Paint bitmapPaint;
   private final RectF rangeRectF;
   private final RectF secondRangeRectF;
   private final RectF borderRectF;
   private final RectF secondBorderRectF;
   private final RectF leftBitmapDstRect;
   private final RectF rightBitmapDstRect;
   private final RectF progressDestRectF;
   private String timeText;
   private final Rect totalTimeTextRect;
   private CropVideoTrimmerView trimmerView;
   private final Rect leftBubbleRect;
   private final RectF leftBubbleBgRect;
   private final Rect rightBubbleRect;
   private final RectF rightBubbleBgRect;
   /**
    * True only between ACTION_DOWN and ACTION_UP; showLeftTime and showRightTime do nothing while
    * it is false.
    */
   private boolean ready;
   private float progressWidth;
   private String textTotalTime;
   private String textLeftTime;
   private String textRightTime;
   /**
    * Direction of the latest move relative to draggingState's motionX, passed to adjustCenterTime
    * and used to pick a handle when both were hit.
    */
   private HandleSide draggingSide;
   private int strokeWidth;
   private int rangeTopY;
   private DraggingStateData draggingState;
   /**
    * The time axis, inset by handleInset; every millis-to-px mapping starts from its left or
    * right.
    */
   private final Rect trackRect;
   /**
    * Full-width band at the track's height; this is what gets dimmed, so the area under the
    * handles is dimmed too.
    */
   private final Rect fullTrackRect;
   /**
    * Supplies the optional fill drawn inside the window when handle bitmaps are set, and the
    * isAntiAlias switch onDraw uses to show hidden-bubble times as dimmed text.
    */
   private PaintOptions builder;
   private static final String TAG = "range_view";

   public final CropVideoTrimmerView getTrimmerView() {
      return this.trimmerView;
   }

   public final void setTrimmerView(CropVideoTrimmerView trimmerView) {
      this.trimmerView = trimmerView;
   }

   public final boolean getUseToNormalView() {
      return this.useToNormalView;
   }

   /**
    * Also fixes marginBottom at 24dp; trackRect and the marker bounds only pick this up at the
    * next layoutRects, from onMeasure or setHandleBitmap, since this method only invalidates.
    */
   public final void setUseToNormalView(boolean useToNormalView) {
      this.marginBottom = (int)DensityUtils.dpToPx(24.0F, this.getContext());
      this.useToNormalView = useToNormalView;
      this.invalidate();
   }

   public final int getNormalFlagViewStartX() {
      return this.normalFlagViewStartX;
   }

   public final void setNormalFlagViewStartX(int normalFlagViewStartX) {
      this.normalFlagViewStartX = normalFlagViewStartX;
   }

   public final int getNormalFlagViewEndX() {
      return this.normalFlagViewEndX;
   }

   public final void setNormalFlagViewEndX(int normalFlagViewEndX) {
      this.normalFlagViewEndX = normalFlagViewEndX;
   }

   public final RangeDragEndListener getRangeDragEndListener() {
      return this.rangeDragEndListener;
   }

   public final void setRangeDragEndListener(RangeDragEndListener rangeDragEndListener) {
      this.rangeDragEndListener = rangeDragEndListener;
   }

   /**
    * Upper bound for adjustCenterTime's result: a growing edge move is refused once the listener
    * reports this value or more.
    */
   public final long getMAX_TIME() {
      return this.maxTime;
   }

   public final void setMAX_TIME(long maxTime) {
      this.maxTime = maxTime;
   }

   /**
    * Lower bound, 1000 ms unless changed: a shrinking edge move is refused once adjustCenterTime
    * reports this value or less.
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

   /**
    * Height of the track band; read only by layoutRects, so set it before measuring.
    */
   public final void setRectHeight(int rectHeight) {
      this.rectHeight = rectHeight;
   }

   public final String getTextTotalTime() {
      return this.textTotalTime;
   }

   public final void setTextTotalTime(String textTotalTime) {
      this.textTotalTime = textTotalTime;
   }

   public final float getPxTimeMillis() {
      return this.pxTimeMillis;
   }

   /**
    * Changing the scale does not move rangeRectF; call setHandleRect again to map the times with
    * the new scale.
    */
   public final void setPxTimeMillis(float pxTimeMillis) {
      this.pxTimeMillis = pxTimeMillis;
   }

   @Override
   protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
      // Runs after super so getMeasuredWidth and getMeasuredHeight hold this pass's size.
      this.layoutRects();
   }

   /**
    * Places the track band marginBottom above the view bottom and leaves marginBottom above and
    * below it for the marker. For height 200, marginBottom 30 and rectHeight 60 the band is
    * 110..170, rangeTopY 80 and rangeBottomY 200. It also resets rangeRectF to the whole track, so
    * any earlier selection is lost.
    */
   private final void layoutRects() {
      int h = this.getMeasuredHeight();
      int top = h - this.marginBottom - this.rectHeight;
      int bottom = h - this.marginBottom;
      this.trackRect.set(0 + this.handleInset, top, this.getMeasuredWidth() - this.handleInset, bottom);
      this.fullTrackRect.set(0, top, this.getMeasuredWidth(), bottom);
      this.rangeTopY = this.trackRect.top - this.marginBottom;
      this.rangeBottomY = this.trackRect.bottom + this.marginBottom;
      this.rangeRectF.set((float)this.trackRect.left, (float)this.trackRect.top, (float)this.trackRect.right, (float)this.trackRect.bottom);
      // The border is widened by half a stroke on each side but pulled in half a stroke at top and
      // bottom, so the centred stroke lies outside the window horizontally yet inside the band
      // vertically; strokeWidth / 2 is integer division, so 5 gives 2.
      this.borderRectF.set(this.rangeRectF.left - this.strokeWidth / 2, this.rangeRectF.top + this.strokeWidth / 2, this.rangeRectF.right + this.strokeWidth / 2, this.rangeRectF.bottom - this.strokeWidth / 2);
   }

   @Override
   protected void onDraw(Canvas canvas) {
      super.onDraw(canvas);
      // Buffers take the view's size on the first draw and keep that size afterwards.
      this.ensureBuffers();
      Canvas bufferCanvas = this.bufferCanvas;
      if (bufferCanvas != null) {
         // CLEAR wipes the previous frame, since the same layers are reused every frame.
         bufferCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
      }

      if (bufferCanvas != null) {
         bufferCanvas.drawRect(this.fullTrackRect, this.maskPaint);
      }

      Canvas overlayCanvas = this.overlayCanvas;
      if (overlayCanvas != null) {
         overlayCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
      }

      if (overlayCanvas != null) {
         // The whole band is dimmed first so the clearPaint window below can cut through it;
         // swapping these steps would leave the window dimmed.
         overlayCanvas.drawRect(this.fullTrackRect, this.dimPaint);
      }

      // Without handle bitmaps the window and border are rounded; with them they are square and
      // may get the builder's paint as a fill.
      if (this.leftHandleBitmap == null) {
         if (overlayCanvas != null) {
            overlayCanvas.drawRoundRect(this.rangeRectF, this.cornerRadius, this.cornerRadius, this.clearPaint);
         }

         if (overlayCanvas != null) {
            overlayCanvas.drawRoundRect(this.borderRectF, this.cornerRadius, this.cornerRadius, this.borderPaint);
         }
      } else {
         if (overlayCanvas != null) {
            // clearPaint draws with CLEAR, so this resets the window to transparent and shows the
            // buffer and whatever lies under the view.
            overlayCanvas.drawRect(this.rangeRectF, this.clearPaint);
         }

         Paint paint = this.builder.getPaint();
         if (paint != null && overlayCanvas != null) {
            overlayCanvas.drawRect(this.rangeRectF, paint);
         }

         if (overlayCanvas != null) {
            overlayCanvas.drawRect(this.borderRectF, this.borderPaint);
         }
      }

      Bitmap leftHandleBitmap = this.leftHandleBitmap;
      if (leftHandleBitmap != null && overlayCanvas != null) {
         // A null source rect draws the whole bitmap, scaled into the destination rect.
         overlayCanvas.drawBitmap(leftHandleBitmap, (Rect)null, this.getLeftBitmapDstRect(), this.bitmapPaint);
      }

      Bitmap rightHandleBitmap = this.rightHandleBitmap;
      if (rightHandleBitmap != null && overlayCanvas != null) {
         overlayCanvas.drawBitmap(rightHandleBitmap, (Rect)null, this.getRightBitmapDstRect(), this.bitmapPaint);
      }

      Bitmap progressBitmap = this.progressBitmap;
      // progressDestRectF is empty after resetProgressRect, so no marker appears until
      // refreshProgress places it.
      if (progressBitmap != null && overlayCanvas != null) {
         overlayCanvas.drawBitmap(progressBitmap, (Rect)null, this.progressDestRectF, this.bitmapPaint);
      }

      // textTotalTime starts empty, so the label is skipped until setTextTotalTime gives it text.
      boolean hasTotalTime = this.textTotalTime.length() > 0;
      if (hasTotalTime) {
         // Measures and positions the label into totalTimeTextRect before it is read below.
         this.getTextTotalTimeRect();
         if (overlayCanvas != null) {
            overlayCanvas.drawText(this.textTotalTime, (float)this.totalTimeTextRect.left, (float)this.totalTimeTextRect.bottom, this.totalTimeTextPaint);
         }
      }

      // An empty background rect means the bubble was hidden on ACTION_UP or never shown.
      if (!this.leftBubbleBgRect.isEmpty()) {
         if (overlayCanvas != null) {
            overlayCanvas.drawRoundRect(this.leftBubbleBgRect, this.leftBubbleBgRect.width(), this.leftBubbleBgRect.width(), this.bubbleBackgroundPaint);
         }

         if (overlayCanvas != null) {
            overlayCanvas.drawText(this.textLeftTime, (float)this.leftBubbleRect.left, (float)this.leftBubbleRect.bottom, this.bubbleTextPaint);
         }
      }

      // A hidden bubble still shows its last time as dimmed text when the builder's isAntiAlias is
      // true.
      if (this.leftBubbleBgRect.isEmpty() && this.builder.isAntiAlias() && overlayCanvas != null) {
         overlayCanvas.drawText(this.textLeftTime, (float)this.leftBubbleRect.left, (float)this.leftBubbleRect.bottom, this.dimmedBubbleTextPaint);
      }

      if (!this.rightBubbleBgRect.isEmpty()) {
         if (overlayCanvas != null) {
            overlayCanvas.drawRoundRect(this.rightBubbleBgRect, this.rightBubbleBgRect.width(), this.rightBubbleBgRect.width(), this.bubbleBackgroundPaint);
         }

         if (overlayCanvas != null) {
            overlayCanvas.drawText(this.textRightTime, (float)this.rightBubbleRect.left, (float)this.rightBubbleRect.bottom, this.bubbleTextPaint);
         }
      }

      if (this.rightBubbleBgRect.isEmpty() && this.builder.isAntiAlias() && overlayCanvas != null) {
         overlayCanvas.drawText(this.textRightTime, (float)this.rightBubbleRect.left, (float)this.rightBubbleRect.bottom, this.dimmedBubbleTextPaint);
      }

      Bitmap bufferBitmap = this.bufferBitmap;
      // The buffer goes first and the overlay on top, both at the view origin and both the view's
      // size.
      if (bufferBitmap != null && canvas != null) {
         canvas.drawBitmap(bufferBitmap, 0.0F, 0.0F, (Paint)null);
      }

      Bitmap overlayBitmap = this.overlayBitmap;
      if (overlayBitmap != null && canvas != null) {
         canvas.drawBitmap(overlayBitmap, 0.0F, 0.0F, (Paint)null);
      }

   }

   /**
    * Places the left handle flush outside the window, from rangeRectF.left − handleWidth to
    * rangeRectF.left over the band's height; the same rect object is reused each frame.
    */
   private final RectF getLeftBitmapDstRect() {
      float left = this.rangeRectF.left - (float)this.handleWidth;
      float top = this.rangeRectF.top;
      float right = this.rangeRectF.left;
      float bottom = this.rangeRectF.bottom;
      this.leftBitmapDstRect.set(left, top, right, bottom);
      return this.leftBitmapDstRect;
   }

   /**
    * Mirror of the left handle: from rangeRectF.right to rangeRectF.right + handleWidth.
    */
   private final RectF getRightBitmapDstRect() {
      float left = this.rangeRectF.right;
      float right = this.rangeRectF.right + (float)this.handleWidth;
      float top = this.rangeRectF.top;
      float bottom = this.rangeRectF.bottom;
      this.rightBitmapDstRect.set(left, top, right, bottom);
      return this.rightBitmapDstRect;
   }

   /**
    * Centres the label horizontally with its bottom 6dp above rangeTopY. getTextBounds fills the
    * rect, whose width and height are read before it is overwritten with the final position; a 60
    * px label in a 400 px view spans 170..230.
    */
   private final void getTextTotalTimeRect() {
      Paint paint = this.totalTimeTextPaint;
      String text = this.textTotalTime;
      paint.getTextBounds(text, 0, text.length(), this.totalTimeTextRect);
      int left = (this.getMeasuredWidth() - this.totalTimeTextRect.width()) / 2;
      int right = this.totalTimeTextRect.width() + left;
      float bottom = (float)this.rangeTopY - DensityUtils.dpToPx(6.0F, this.getContext());
      float top = bottom - (float)this.totalTimeTextRect.height();
      this.totalTimeTextRect.set(left, (int)top, right, (int)bottom);
   }

   /**
    * Places the marker at currentMillis measured from the window's start edge, not from the track
    * start. The bitmap sits 45% of its width before the play point: pxTimeMillis 50, currentMillis
    * 1000 and rangeRectF.left 80 put the point at 100 and, with a 16 px marker, the rect at
    * 92.8..108.8.
    */
   public final void refreshProgress(long currentMillis) {
      if (FlagHolderTwo.isEnabled()) {
         Log.d("range_view", "refreshProgress pxTimeMillis:" + this.pxTimeMillis + ",currentMillis:" + currentMillis);
      }

      float offset = (float)currentMillis / this.pxTimeMillis;
      if (this.isRtl()) {
         // In RTL the start edge is rangeRectF.right and time runs leftward.
         float handleX = this.rangeRectF.right - offset;
         float right = handleX + this.progressWidth * 0.45F;
         float left;
         // Once the marker would pass the track's left end by more than 45% of its width, it
         // collapses to zero width and draws nothing.
         if (right - this.progressWidth <= (float)this.trackRect.left - this.progressWidth * 0.45F) {
            left = right;
         } else {
            left = right - this.progressWidth;
         }

         this.progressDestRectF.set(left, (float)this.rangeTopY, right, (float)this.rangeBottomY);
      } else {
         float handleX = this.rangeRectF.left + offset;
         float left = handleX - this.progressWidth * 0.45F;
         float fullRight = left + this.progressWidth;
         float right;
         // The same rule at the right end: the width drops to zero instead of drawing past
         // trackRect.right.
         if (fullRight >= (float)this.trackRect.right + this.progressWidth * 0.45F) {
            right = left;
         } else {
            right = fullRight;
         }

         this.progressDestRectF.set(left, (float)this.rangeTopY, right, (float)this.rangeBottomY);
      }

      if (FlagHolderTwo.isEnabled()) {
         Log.d(TAG, "refreshProgress progressDestRectF:" + this.progressDestRectF);
      }

      // postInvalidate lets this run from any thread.
      this.postInvalidate();
   }

   /**
    * Sets the window's width to the span endTimeMillis − startTimeMillis while keeping the edge
    * opposite the last grab: reversed keeps the right edge and moves the left, otherwise the
    * reverse. Only the span is used, so the position comes from the current edges; pxTimeMillis 50
    * and 4000 ms give absPx 80, so a left edge at 100 puts the right at 180. The window is then
    * shifted back inside trackRect without changing width.
    */
   public final void correctLeftRightTime(long startTimeMillis, long endTimeMillis) {
      if (FlagHolderTwo.isEnabled()) {
         Log.d("range_view", "correctLeftRightTime startTimeMillis:" + startTimeMillis + "\uff0cendTimeMillis:" + endTimeMillis);
      }

      float absPx = (float)(endTimeMillis - startTimeMillis) / this.pxTimeMillis;
      float edge;
      if (this.reversed) {
         edge = this.rangeRectF.right - absPx;
         this.rangeRectF.set(edge, this.rangeRectF.top, this.rangeRectF.right, this.rangeRectF.bottom);
      } else {
         edge = this.rangeRectF.left + absPx;
         this.rangeRectF.set(this.rangeRectF.left, this.rangeRectF.top, edge, this.rangeRectF.bottom);
      }

      if (FlagHolderTwo.isEnabled()) {
         Log.d("range_view", "correctLeftRightTime absTime---:" + (this.rangeRectF.right - this.rangeRectF.left) * this.pxTimeMillis);
         Log.d("range_view", "correctLeftRightTime absPx:" + absPx);
         Log.d("range_view", "correctLeftRightTime totalValueRect:" + this.trackRect);
         Log.d("range_view", "correctLeftRightTime rangeValueRectF:" + this.rangeRectF);
      }

      // Keep the range inside the track.
      if (this.rangeRectF.right > (float)this.trackRect.right) {
         edge = (float)this.trackRect.right;
         this.rangeRectF.set(edge - absPx, this.rangeRectF.top, edge, this.rangeRectF.bottom);
      }

      // Checked after the right-side clamp, so a span wider than the track ends up aligned to
      // trackRect.left and overhangs on the right.
      if (this.rangeRectF.left < (float)this.trackRect.left) {
         edge = (float)this.trackRect.left;
         this.rangeRectF.set(edge, this.rangeRectF.top, edge + absPx, this.rangeRectF.bottom);
      }

      this.borderRectF.set(this.rangeRectF.left - this.strokeWidth / 2, this.rangeRectF.top + this.strokeWidth / 2, this.rangeRectF.right + this.strokeWidth / 2, this.rangeRectF.bottom - this.strokeWidth / 2);
      // In RTL the later time sits on the left, so the bubble texts swap.
      if (this.isRtl()) {
         // These only take effect while ready, that is, during a touch.
         this.showLeftTime(endTimeMillis);
         this.showRightTime(startTimeMillis);
      } else {
         this.showLeftTime(startTimeMillis);
         this.showRightTime(endTimeMillis);
      }

      // The two bubbles overlap: push one of them aside.
      if (this.rightBubbleRect.left - this.leftBubbleRect.right <= 0) {
         // Moves the bubble at the grabbed edge: after a left grab the left bubble is
         // right-aligned to the window's left edge, otherwise the right bubble starts at the
         // window's right edge. Only the text rect moves; the background keeps the centred
         // position set by showLeftTime or showRightTime.
         if (this.reversed) {
            this.layoutLeftBubble(true);
         } else {
            this.layoutRightBubble(true);
         }

         this.postInvalidate();
      }

   }

   /**
    * By default centres the text over the left handle, whose centre is handleWidth / 2 left of
    * rangeRectF.left: left 100, text width 30 and handle 20 give 75..105. alignRight instead puts
    * the text's right edge on rangeRectF.left, here 70..100. Halves use integer division and the
    * result is truncated to int.
    */
   private final void layoutLeftBubble(boolean alignRight) {
      Paint paint = this.bubbleTextPaint;
      String text = this.textLeftTime;
      // The rect doubles as scratch for the text bounds; its width and height must be read before
      // the set below replaces them.
      paint.getTextBounds(text, 0, text.length(), this.leftBubbleRect);
      float left = this.rangeRectF.left - this.leftBubbleRect.width() / 2 - this.handleWidth / 2;
      if (alignRight) {
         left = this.rangeRectF.left - (float)this.leftBubbleRect.width();
      }

      float right = (float)this.leftBubbleRect.width() + left;
      float bottom = (float)this.rangeTopY - DensityUtils.dpToPx(6.0F, this.getContext());
      float top = bottom - (float)this.leftBubbleRect.height();
      this.leftBubbleRect.set((int)left, (int)top, (int)right, (int)bottom);
   }

   /**
    * Same scheme for the right handle: centred handleWidth / 2 past rangeRectF.right, or with
    * alignLeft starting exactly at it.
    */
   private final void layoutRightBubble(boolean alignLeft) {
      Paint paint = this.bubbleTextPaint;
      String text = this.textRightTime;
      paint.getTextBounds(text, 0, text.length(), this.rightBubbleRect);
      float left = this.rangeRectF.right - this.rightBubbleRect.width() / 2 + this.handleWidth / 2;
      if (alignLeft) {
         left = this.rangeRectF.right;
      }

      float right = (float)this.rightBubbleRect.width() + left;
      float bottom = (float)this.rangeTopY - DensityUtils.dpToPx(6.0F, this.getContext());
      float top = bottom - (float)this.rightBubbleRect.height();
      this.rightBubbleRect.set((int)left, (int)top, (int)right, (int)bottom);
   }

   /**
    * Formats the time, centres the bubble text again and pads a background 7dp left and right and
    * 6dp above and below; that non-empty rect is what makes onDraw show the bubble.
    */
   public final void showLeftTime(long millis) {
      if (!this.ready) {
         return;
      } else {
         this.textLeftTime = DurationFormatter.INSTANCE.formatSecondsShort(millis);
         this.layoutLeftBubble(false);
         float padding = DensityUtils.dpToPx(7.0F, this.getContext());
         float paddingVertical = DensityUtils.dpToPx(6.0F, this.getContext());
         this.leftBubbleBgRect.set((float)this.leftBubbleRect.left - padding, (float)this.leftBubbleRect.top - paddingVertical, (float)this.leftBubbleRect.right + padding, (float)this.leftBubbleRect.bottom + paddingVertical);
         this.postInvalidate();
      }
   }

   public final void showRightTime(long millis) {
      if (!this.ready) {
         return;
      } else {
         this.textRightTime = DurationFormatter.INSTANCE.formatSecondsShort(millis);
         this.layoutRightBubble(false);
         float padding = DensityUtils.dpToPx(7.0F, this.getContext());
         float paddingVertical = DensityUtils.dpToPx(6.0F, this.getContext());
         this.rightBubbleBgRect.set((float)this.rightBubbleRect.left - padding, (float)this.rightBubbleRect.top - paddingVertical, (float)this.rightBubbleRect.right + padding, (float)this.rightBubbleRect.bottom + paddingVertical);
         this.postInvalidate();
      }
   }

   /**
    * An all-zero rect is empty, so onDraw drops the bubble background and either skips the text or
    * draws it dimmed.
    */
   public final void hideLeftBubble() {
      this.leftBubbleBgRect.set(0.0F, 0.0F, 0.0F, 0.0F);
      this.postInvalidate();
   }

   public final void hideRightBubble() {
      this.rightBubbleBgRect.set(0.0F, 0.0F, 0.0F, 0.0F);
      this.postInvalidate();
   }

   /**
    * Zeroes the marker rect so it draws nothing until refreshProgress places it again; this does
    * not invalidate.
    */
   public final void resetProgressRect() {
      this.progressDestRectF.set(0.0F, 0.0F, 0.0F, 0.0F);
   }

   public final void setTimeText(String timeText) {
      this.timeText = timeText;
   }

   /**
    * Stores both handle images and their sizes, then runs layoutRects again because handleInset
    * changes trackRect. That also resets rangeRectF to the whole track, so call it before
    * setHandleRect; a null start bitmap switches onDraw to the rounded window.
    */
   public final void setHandleBitmap(Bitmap startHandleBitmap, Bitmap endHandleBitmap, int imageOffsetPx, int handleSizeWidthPx) {
      this.leftHandleBitmap = startHandleBitmap;
      this.rightHandleBitmap = endHandleBitmap;
      this.handleWidth = imageOffsetPx;
      this.handleInset = handleSizeWidthPx;
      if (FlagHolderTwo.isEnabled()) {
         Log.d("range_view", "setHandleBitmap");
      }

      this.layoutRects();
   }

   /**
    * Maps both ranges from trackRect.left with no RTL mirroring and no invalidate; the borders use
    * the same half-stroke rule as layoutRects. With trackRect.left 20 and pxTimeMillis 50,
    * 1000..3000 ms gives 70..120.
    */
   public final void setRangeAndSecondRange(long startTimeMillis, long endTimeMillis, long secondStartTimeMillis, long secondEndTimeMillis) {
      this.rangeRectF.set((float)this.trackRect.left + (float)startTimeMillis / this.pxTimeMillis, (float)this.trackRect.top, (float)this.trackRect.left + (float)endTimeMillis / this.pxTimeMillis, (float)this.trackRect.bottom);
      this.secondRangeRectF.set((float)this.trackRect.left + (float)secondStartTimeMillis / this.pxTimeMillis, (float)this.trackRect.top, (float)this.trackRect.left + (float)secondEndTimeMillis / this.pxTimeMillis, (float)this.trackRect.bottom);
      this.borderRectF.set(this.rangeRectF.left - this.strokeWidth / 2, this.rangeRectF.top + this.strokeWidth / 2, this.rangeRectF.right + this.strokeWidth / 2, this.rangeRectF.bottom - this.strokeWidth / 2);
      this.secondBorderRectF.set(this.secondRangeRectF.left - this.strokeWidth / 2, this.secondRangeRectF.top + this.strokeWidth / 2, this.secondRangeRectF.right + this.strokeWidth / 2, this.secondRangeRectF.bottom - this.strokeWidth / 2);
   }

   /**
    * Places the window for startMillis..endMillis. In RTL both times are mirrored from
    * trackRect.right: right 500, pxTimeMillis 50 and 1000..3000 ms give 440..480. Bubble texts are
    * set directly, without the ready check, and laid out, with the left bubble right-aligned if
    * they overlap. The background rects are not touched, so bubble backgrounds stay as they were.
    */
   public final void setHandleRect(long startMillis, long endMillis) {
      float left = (float)startMillis / this.pxTimeMillis;
      float right = (float)endMillis / this.pxTimeMillis;
      if (FlagHolderTwo.isEnabled()) {
         Log.d("range_view", "setHandleRect startMillis:" + startMillis + ",endMillis:" + endMillis);
         Log.d("range_view", "setHandleRect left:" + left);
         Log.d("range_view", "setHandleRect right:" + right);
      }

      if (this.isRtl()) {
         this.rangeRectF.set((float)this.trackRect.right - right, (float)this.trackRect.top, (float)this.trackRect.right - left, (float)this.trackRect.bottom);
      } else {
         this.rangeRectF.set((float)this.trackRect.left + left, (float)this.trackRect.top, (float)this.trackRect.left + right, (float)this.trackRect.bottom);
      }

      this.borderRectF.set(this.rangeRectF.left - this.strokeWidth / 2, this.rangeRectF.top + this.strokeWidth / 2, this.rangeRectF.right + this.strokeWidth / 2, this.rangeRectF.bottom - this.strokeWidth / 2);
      if (FlagHolderTwo.isEnabled()) {
         Log.d("range_view", "-----rangeValueRectF:" + this.rangeRectF);
      }

      if (this.isRtl()) {
         this.textLeftTime = DurationFormatter.INSTANCE.formatSecondsShort(endMillis);
         this.textRightTime = DurationFormatter.INSTANCE.formatSecondsShort(startMillis);
      } else {
         this.textLeftTime = DurationFormatter.INSTANCE.formatSecondsShort(startMillis);
         this.textRightTime = DurationFormatter.INSTANCE.formatSecondsShort(endMillis);
      }

      this.layoutLeftBubble(false);
      this.layoutRightBubble(false);
      if (this.rightBubbleRect.left - this.leftBubbleRect.right <= 0) {
         this.layoutLeftBubble(true);
      }

      if (FlagHolderTwo.isEnabled()) {
         Log.d("range_view", "-----textLeftTime:" + this.textLeftTime + ",textRightTime:" + this.textRightTime);
         Log.d("range_view", "-----leftTextBubbleRect:" + this.leftBubbleRect + ",rightTextBubbleRect:" + this.rightBubbleRect);
      }

      // A marker placed for the old window would be out of date, so it is cleared.
      this.resetProgressRect();
      this.postInvalidate();
   }

   /**
    * The marker's width follows the bitmap; null stops drawing the marker but keeps the last
    * width, 16dp at first.
    */
   public final void setProgressBitmap(Bitmap bitmap) {
      this.progressBitmap = bitmap;
      if (bitmap != null) {
         this.progressWidth = (float)bitmap.getWidth();
      }

   }

   /**
    * Runs a drag in three steps: ACTION_DOWN decides which handle was grabbed, ACTION_MOVE moves
    * that edge, and ACTION_UP reports the final times and resets. The return value says whether
    * the raw touch now lies in a handle zone; false on ACTION_DOWN means the view gets no more
    * events of that gesture.
    */
   @Override
   public boolean onTouchEvent(MotionEvent motionEvent) {
      // Copies the touch point so its x can be shifted by the grab offsets without altering the
      // MotionEvent.
      WrapperEvent event = new WrapperEvent(motionEvent.getX(), motionEvent.getY());
      switch (motionEvent.getAction()) {
         case MotionEvent.ACTION_DOWN:
            if (FlagHolderTwo.isEnabled()) {
               Log.d("range_view", "onTouchEvent ACTION_DOWN");
               Log.d("range_view", "---ACTION_DOWN--errorLeftX:" + this.leftErrorX + ",---errorRightX:" + this.rightErrorX);
            }

            // Edges and offsets are reset before the hit tests, which set the offsets again.
            this.downLeftX = this.rangeRectF.left;
            this.downRightX = this.rangeRectF.right;
            this.leftErrorX = 0.0F;
            this.rightErrorX = 0.0F;
            this.ready = true;
            // A narrow window can put the touch in both zones; the handle is then chosen on the
            // first move of 10 px or more.
            if (this.isTouchOnLeftToggle(motionEvent) && this.isTouchOnRightToggle(motionEvent)) {
               if (FlagHolderTwo.isEnabled()) {
                  Log.d("range_view", "onTouchEvent ACTION_DOWN all ");
               }

               event.setX(motionEvent.getX() + this.leftErrorX + this.rightErrorX);
               RangeDragEndListener listener = this.rangeDragEndListener;
               if (listener != null) {
                  listener.onRangeDragStart();
               }

               DraggingStateData.FACTORY.markConflict(event, this.draggingState);
               break;
            } else if (this.isTouchOnLeftToggle(motionEvent)) {
               // Grabbing the left edge keeps the right one fixed, as correctLeftRightTime reads
               // reversed.
               this.reversed = true;
               // For a single grab this equals the edge's x: left edge 100 and touch at 108 give
               // leftErrorX −8, so x becomes 100, and later moves keep the −8.
               event.setX(motionEvent.getX() + this.leftErrorX + this.rightErrorX);
               RangeDragEndListener listener = this.rangeDragEndListener;
               if (listener != null) {
                  listener.onRangeDragStart();
               }

               DraggingStateData.FACTORY.markLeftToggle(event, this.draggingState);
               break;
            } else if (this.isTouchOnRightToggle(motionEvent)) {
               this.reversed = false;
               event.setX(motionEvent.getX() + this.leftErrorX + this.rightErrorX);
               RangeDragEndListener listener = this.rangeDragEndListener;
               if (listener != null) {
                  listener.onRangeDragStart();
               }

               DraggingStateData.FACTORY.markRightToggle(event, this.draggingState);
               break;
            } else {
               DraggingStateData.FACTORY.createDefault();
               break;
            }
         case MotionEvent.ACTION_UP:
            if (FlagHolderTwo.isEnabled()) {
               Log.d("range_view", "ACTION_UP-errorLeftX:" + this.leftErrorX + ",---errorRightX:" + this.rightErrorX);
            }

            // Converts the edges back to millis from trackRect.left: trackRect.left 20, edges 60
            // and 260 and pxTimeMillis 50 give 2000 and 12000, truncated to long below.
            float startMillis = (this.rangeRectF.left - (float)this.trackRect.left) * this.pxTimeMillis;
            float endMillis = (this.rangeRectF.right - (float)this.trackRect.left) * this.pxTimeMillis;
            if (this.isRtl()) {
               // In RTL times run from trackRect.right, so the flag is inverted before reporting
               // and stays inverted for the next correctLeftRightTime.
               this.reversed = !this.reversed;
               startMillis = ((float)this.trackRect.right - this.rangeRectF.right) * this.pxTimeMillis;
               endMillis = ((float)this.trackRect.right - this.rangeRectF.left) * this.pxTimeMillis;
            }

            RangeDragEndListener rangeDragEndListener = this.rangeDragEndListener;
            if (rangeDragEndListener != null) {
               rangeDragEndListener.onRangeDragEnd((long)startMillis, (long)endMillis, this.reversed);
            }

            // Hides both bubbles and clears ready, so showLeftTime and showRightTime do nothing
            // until the next ACTION_DOWN.
            this.hideLeftBubble();
            this.hideRightBubble();
            this.ready = false;
            // draggingState is replaced, so the next gesture starts from the factory default.
            this.draggingState = DraggingStateData.FACTORY.createDefault();
            break;
         case MotionEvent.ACTION_MOVE:
            // The same grab offsets as ACTION_DOWN are added, so the edge follows the finger's
            // movement rather than its position.
            event.setX(motionEvent.getX() + this.leftErrorX + this.rightErrorX);
            FlagHolderTwo.isEnabled();
            this.draggingSide = this.resolveDraggingSide(event, this.draggingState);
            // The marker stays hidden for the whole drag.
            this.resetProgressRect();
            switch (this.draggingState.getDraggingState()) {
               case DRAGGING_CONFLICT_TOGGLE:
                  // Moves under 10 px from the stored x are consumed, so a small jitter does not
                  // pick a side.
                  if (!(Math.abs(this.draggingState.getMotionX() - event.getX()) < (float)10)) {
                     switch (this.draggingSide) {
                        case LEFT:
                           this.draggingLeftToggle(event);
                           // After the first real move the conflict turns into an ordinary
                           // single-handle drag.
                           DraggingStateData.FACTORY.markLeftToggle(event, this.draggingState);
                           break;
                        case RIGHT:
                           this.draggingRightToggle(event);
                           DraggingStateData.FACTORY.markRightToggle(event, this.draggingState);
                           break;
                        default:
                           break;
                     }
                  } else {
                     if (FlagHolderTwo.isEnabled()) {
                        Log.d("range_view", "Math.abs(draggingStateData.motionX - event.x) < 10");
                     }

                     return true;
                  }
                  break;
               case DRAGGING_LEFT_TOGGLE:
                  // Stored after resolveDraggingSide ran, so the next move's direction is judged
                  // against this one.
                  DraggingStateData.FACTORY.markLeftToggle(event, this.draggingState);
                  // A move past the opposite edge or the outer limit is consumed without moving
                  // the edge.
                  if (!this.isLeftToggleExceed(event)) {
                     this.draggingLeftToggle(event);
                  } else {
                     return true;
                  }
                  break;
               case DRAGGING_RIGHT_TOGGLE:
                  DraggingStateData.FACTORY.markRightToggle(event, this.draggingState);
                  if (!this.isRightToggleExceed(event)) {
                     this.draggingRightToggle(event);
                  } else {
                     return true;
                  }
                  break;
               default:
                  break;
            }
            break;
         default:
            break;
      }

      return !this.isTouchOnLeftToggle(motionEvent) && !this.isTouchOnRightToggle(motionEvent) ? false : true;
   }

   /**
    * Strictly right of the stored x counts as RIGHT; equal or to the left counts as LEFT.
    */
   private final HandleSide resolveDraggingSide(WrapperEvent motionEvent, DraggingStateData draggingStateData) {
      FlagHolderTwo.isEnabled();
      return motionEvent.getX() > draggingStateData.getMotionX() ? HandleSide.RIGHT : HandleSide.LEFT;
   }

   // Lazily creates the two off-screen layers and their canvases.
   private final void ensureBuffers() {
      // Buffers are sized once, to the view at the first draw; createBitmap needs a positive width
      // and height, so this must not run before layout. An existing overlay is recycled only when
      // its canvas is missing.
      if (this.overlayBitmap == null || this.overlayCanvas == null) {
         Bitmap oldOverlay = this.overlayBitmap;
         if (oldOverlay != null) {
            oldOverlay.recycle();
         }

         this.overlayBitmap = Bitmap.createBitmap(this.getWidth(), this.getHeight(), Bitmap.Config.ARGB_8888);
         this.bufferBitmap = Bitmap.createBitmap(this.getWidth(), this.getHeight(), Bitmap.Config.ARGB_8888);
         Bitmap overlay = this.overlayBitmap;
         if (overlay != null) {
            this.overlayCanvas = new Canvas(overlay);
         }

         Bitmap buffer = this.bufferBitmap;
         if (buffer != null) {
            this.bufferCanvas = new Canvas(buffer);
         }
      }

   }

   /**
    * Takes the times of the window before this move, mapped as on ACTION_UP, and passes them to
    * adjustCenterTime with leftHandle true in LTR and false in RTL, where the left edge holds the
    * later time. A result at or below the minimum refuses a move right of downLeftX (shrinking);
    * at or above the maximum it refuses a move left of it (growing). A refused step resets
    * downLeftX to the current edge; otherwise the left edge jumps to the event x. With no listener
    * nothing moves.
    */
   private final void draggingLeftToggle(WrapperEvent motionEvent) {
      RangeDragEndListener listener = this.rangeDragEndListener;
      if (listener != null) {
         float startMillis = (this.rangeRectF.left - (float)this.trackRect.left) * this.getPxTimeMillis();
         float endMillis = (this.rangeRectF.right - (float)this.trackRect.left) * this.getPxTimeMillis();
         boolean leftHandle;
         if (this.isRtl()) {
            startMillis = ((float)this.trackRect.right - this.rangeRectF.right) * this.getPxTimeMillis();
            endMillis = ((float)this.trackRect.right - this.rangeRectF.left) * this.getPxTimeMillis();
            leftHandle = false;
         } else {
            leftHandle = true;
         }

         long centerTimeMillis = listener.adjustCenterTime((long)startMillis, (long)endMillis, this.draggingSide, leftHandle);
         if (FlagHolderTwo.isEnabled()) {
            Log.d("range_view", "draggingLeftToggle motionEvent.x:" + motionEvent.getX() + ",centerTimeMillis:" + centerTimeMillis);
         }

         if (centerTimeMillis <= this.getMIN_TIME_MILLIS() && motionEvent.getX() > this.downLeftX) {
            if (FlagHolderTwo.isEnabled()) {
               Log.d("range_view", "draggingLeftToggle return <= MIN_TIME_MILLIS");
            }

            this.downLeftX = this.rangeRectF.left;
         } else if (centerTimeMillis >= this.getMAX_TIME() && motionEvent.getX() < this.downLeftX) {
            if (FlagHolderTwo.isEnabled()) {
               Log.d("range_view", "draggingLeftToggle return >= MAX_TIME");
            }

            this.downLeftX = this.rangeRectF.left;
         } else {
            // Only the left edge changes; the border is rebuilt with the same half-stroke rule.
            this.rangeRectF.set(motionEvent.getX(), this.rangeRectF.top, this.rangeRectF.right, this.rangeRectF.bottom);
            this.borderRectF.set(this.rangeRectF.left - this.strokeWidth / 2, this.rangeRectF.top + this.strokeWidth / 2, this.rangeRectF.right + this.strokeWidth / 2, this.rangeRectF.bottom - this.strokeWidth / 2);
            this.postInvalidate();
         }
      }

   }

   /**
    * Mirror of draggingLeftToggle for the right edge: leftHandle is false in LTR and true in RTL,
    * shrinking means moving left of downRightX and growing means moving right of it.
    */
   private final void draggingRightToggle(WrapperEvent motionEvent) {
      RangeDragEndListener listener = this.rangeDragEndListener;
      if (listener != null) {
         float startMillis = (this.rangeRectF.left - (float)this.trackRect.left) * this.getPxTimeMillis();
         float endMillis = (this.rangeRectF.right - (float)this.trackRect.left) * this.getPxTimeMillis();
         boolean leftHandle;
         if (this.isRtl()) {
            startMillis = ((float)this.trackRect.right - this.rangeRectF.right) * this.getPxTimeMillis();
            endMillis = ((float)this.trackRect.right - this.rangeRectF.left) * this.getPxTimeMillis();
            leftHandle = true;
         } else {
            leftHandle = false;
         }

         long centerTimeMillis = listener.adjustCenterTime((long)startMillis, (long)endMillis, this.draggingSide, leftHandle);
         if (FlagHolderTwo.isEnabled()) {
            Log.d("range_view", "draggingRightToggle  motionEvent.x:" + motionEvent.getX() + ",centerTimeMillis:" + centerTimeMillis);
         }

         if (centerTimeMillis <= this.getMIN_TIME_MILLIS() && motionEvent.getX() < this.downRightX) {
            if (FlagHolderTwo.isEnabled()) {
               Log.d("range_view", "draggingRightToggle return <= MIN_TIME_MILLIS");
            }

            this.downRightX = this.rangeRectF.right;
         } else if (centerTimeMillis >= this.getMAX_TIME() && motionEvent.getX() > this.downRightX) {
            if (FlagHolderTwo.isEnabled()) {
               Log.d("range_view", "draggingRightToggle return >= MAX_TIME");
            }

            this.downRightX = this.rangeRectF.right;
         } else {
            this.rangeRectF.set(this.rangeRectF.left, this.rangeRectF.top, motionEvent.getX(), this.rangeRectF.bottom);
            this.borderRectF.set(this.rangeRectF.left - this.strokeWidth / 2, this.rangeRectF.top + this.strokeWidth / 2, this.rangeRectF.right + this.strokeWidth / 2, this.rangeRectF.bottom - this.strokeWidth / 2);
            this.postInvalidate();
         }
      }

   }

   /**
    * Refuses a left-edge position right of the right edge or left of the allowed start:
    * trimmerView's getRecyclerViewLeftX, normalFlagViewStartX when useToNormalView is set, or 0
    * with no trimmer view. Landing exactly on either bound is allowed.
    */
   private final boolean isLeftToggleExceed(WrapperEvent motionEvent) {
      boolean leftExceed = false;
      int leftX;
      if (!this.useToNormalView) {
         CropVideoTrimmerView trimmerView = this.trimmerView;
         if (trimmerView == null) {
            leftX = 0;
         } else {
            leftX = trimmerView.getRecyclerViewLeftX();
         }
      } else {
         leftX = this.normalFlagViewStartX;
      }

      if (!(motionEvent.getX() > this.rangeRectF.right) && !(motionEvent.getX() < (float)leftX)) {
         leftExceed = false;
      } else {
         leftExceed = true;
      }

      if (FlagHolderTwo.isEnabled()) {
         Log.d("range_view", "isLeftToggleExceed result:" + leftExceed);
      }

      return leftExceed;
   }

   /**
    * Same test for the right edge: left of the window's left edge, or right of
    * getRecyclerViewRightX, or of normalFlagViewEndX when useToNormalView is set.
    */
   private final boolean isRightToggleExceed(WrapperEvent motionEvent) {
      boolean rightExceed = false;
      int rightX;
      if (!this.useToNormalView) {
         CropVideoTrimmerView trimmerView = this.trimmerView;
         if (trimmerView == null) {
            rightX = 0;
         } else {
            rightX = trimmerView.getRecyclerViewRightX();
         }
      } else {
         rightX = this.normalFlagViewEndX;
      }

      if (!(motionEvent.getX() < this.rangeRectF.left) && !(motionEvent.getX() > (float)rightX)) {
         rightExceed = false;
      } else {
         rightExceed = true;
      }

      if (FlagHolderTwo.isEnabled()) {
         Log.d("range_view", "isRightToggleExceed motionEvent.x:" + motionEvent.getX() + ",rangeValueRectF.left:" + this.rangeRectF.left + ",recyclerViewRightX:" + rightX);
         Log.d("range_view", "isRightToggleExceed result:" + rightExceed);
      }

      return rightExceed;
   }

   /**
    * The hit zone is handleWidth on each side of rangeRectF.left, bounds excluded: left 100 and
    * handleWidth 20 accept 80 < x < 120. A hit also stores the offset from x to the edge in
    * leftErrorX, so even the check in onTouchEvent's return changes that field.
    */
   private final boolean isTouchOnLeftToggle(MotionEvent event) {
      if (!(event.getX() > this.rangeRectF.left - (float)this.handleWidth) || !(event.getX() < this.rangeRectF.left + (float)this.handleWidth)) {
         return false;
      } else {
         this.leftErrorX = this.rangeRectF.left - event.getX();
         if (FlagHolderTwo.isEnabled()) {
            Log.d("range_view", "isTouchOnLeftToggle");
         }

         return true;
      }
   }

   /**
    * Same zone around rangeRectF.right; a hit stores rightErrorX.
    */
   private final boolean isTouchOnRightToggle(MotionEvent event) {
      if (!(event.getX() > this.rangeRectF.right - (float)this.handleWidth) || !(event.getX() < this.rangeRectF.right + (float)this.handleWidth)) {
         return false;
      } else {
         this.rightErrorX = this.rangeRectF.right - event.getX();
         if (FlagHolderTwo.isEnabled()) {
            Log.d("range_view", "isTouchOnRightToggle");
         }

         return true;
      }
   }

   /**
    * Replaces the options read on every draw; this does not invalidate.
    */
   public final void setBuilder(PaintOptions builder) {
      this.builder = builder;
   }

   // Layout direction 1 is RTL.
   private final boolean isRtl() {
      // Reads the resources' configuration, not the view's resolved layout direction; missing
      // resources or configuration count as LTR.
      Resources resources = this.getResources();
      Configuration configuration;
      if (resources == null) {
         configuration = null;
      } else {
         configuration = resources.getConfiguration();
      }

      boolean rtl = false;
      if (configuration != null) {
         if (configuration.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            rtl = true;
         }

         if (rtl) {
            return true;
         }
      }

      return false;
   }

   /**
    * Builds every paint and reusable rect once, so onDraw creates none of them. Defaults are
    * minTimeMillis 1000, marginBottom 10dp and a 16dp marker width; the text fields start empty
    * because onDraw and the bubble layouts measure them without null checks.
    */
   public RangeView(Context context, AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);
      this.strokeWidth = (int)DensityUtils.dpToPx(2.0F, context);
      this.cornerRadius = DensityUtils.dpToPx(6.0F, context);
      this.minTimeMillis = 1000L;
      this.builder = PaintOptions.COMPANION.create();
      Paint paint = new Paint();
      paint.setColor(-1);
      // Drawing with CLEAR makes pixels transparent whatever the colour, which is how the window
      // is cut out of the dim layer.
      paint.setXfermode((Xfermode)(new PorterDuffXfermode(PorterDuff.Mode.CLEAR)));
      // setFlags replaces all flags.
      paint.setFlags(Paint.ANTI_ALIAS_FLAG);
      this.clearPaint = paint;
      paint = new Paint();
      // A fully transparent fill for the buffer layer.
      paint.setColor(Color.parseColor("#00000000"));
      paint.setStyle(Paint.Style.FILL);
      paint.setFlags(Paint.ANTI_ALIAS_FLAG);
      this.maskPaint = paint;
      paint = new Paint();
      paint.setStyle(Paint.Style.FILL);
      // Translucent black that dims the band outside the window.
      paint.setColor(Color.parseColor("#b0000000"));
      paint.setFlags(Paint.ANTI_ALIAS_FLAG);
      this.dimPaint = paint;
      paint = new Paint();
      paint.setColor(Color.parseColor("#ffffff"));
      paint.setStyle(Paint.Style.STROKE);
      paint.setFlags(Paint.ANTI_ALIAS_FLAG);
      // The border's stroke width, 2dp, is the same strokeWidth used for the half-stroke offsets.
      paint.setStrokeWidth((float)this.strokeWidth);
      this.borderPaint = paint;
      paint = new Paint();
      paint.setColor(Color.parseColor("#66ffffff"));
      paint.setFlags(Paint.ANTI_ALIAS_FLAG);
      paint.setTextSize(DensityUtils.spToPx(12.0F, context));
      this.totalTimeTextPaint = paint;
      paint = new Paint();
      paint.setColor(Color.parseColor("#ffffff"));
      paint.setFlags(Paint.ANTI_ALIAS_FLAG);
      paint.setTextSize(DensityUtils.spToPx(10.0F, context));
      this.bubbleTextPaint = paint;
      paint = new Paint();
      paint.setColor(Color.parseColor("#66ffffff"));
      paint.setFlags(Paint.ANTI_ALIAS_FLAG);
      paint.setTextSize(DensityUtils.spToPx(10.0F, context));
      this.dimmedBubbleTextPaint = paint;
      paint = new Paint();
      paint.setStyle(Paint.Style.FILL);
      paint.setColor(Color.parseColor("#393939"));
      paint.setFlags(Paint.ANTI_ALIAS_FLAG);
      paint.setTextSize(DensityUtils.spToPx(10.0F, context));
      this.bubbleBackgroundPaint = paint;
      paint = new Paint();
      paint.setFlags(Paint.ANTI_ALIAS_FLAG);
      this.bitmapPaint = paint;
      this.draggingState = DraggingStateData.FACTORY.createDefault();
      this.trackRect = new Rect();
      this.fullTrackRect = new Rect();
      this.rangeRectF = new RectF();
      this.secondRangeRectF = new RectF();
      this.borderRectF = new RectF();
      this.secondBorderRectF = new RectF();
      this.leftBitmapDstRect = new RectF();
      this.rightBitmapDstRect = new RectF();
      this.progressDestRectF = new RectF();
      this.totalTimeTextRect = new Rect();
      this.leftBubbleRect = new Rect();
      this.leftBubbleBgRect = new RectF();
      this.rightBubbleRect = new Rect();
      this.rightBubbleBgRect = new RectF();
      this.draggingSide = HandleSide.LEFT;
      this.progressWidth = DensityUtils.dpToPx(16.0F, context);
      this.timeText = "";
      this.marginBottom = (int)DensityUtils.dpToPx(10.0F, context);
      this.textTotalTime = "";
      this.textLeftTime = "";
      this.textRightTime = "";
   }

   /**
    * Inflation constructor; passes 0 as the default style attribute.
    */
   public RangeView(Context context, AttributeSet attrs) {
      this(context, attrs, 0);
   }

   /**
    * Drag callbacks: onRangeDragStart when ACTION_DOWN hits a handle, adjustCenterTime on each
    * edge move, and onRangeDragEnd on ACTION_UP with times truncated to long. adjustCenterTime's
    * result is compared with getMIN_TIME_MILLIS and getMAX_TIME, and its last argument says
    * whether the moving edge is the start edge.
    */
   public interface RangeDragEndListener {
      long adjustCenterTime(long startTimeMillis, long endTimeMillis, HandleSide draggingSide, boolean reversed);

      void onRangeDragStart();

      void onRangeDragEnd(long startTimeMillis, long endTimeMillis, boolean reversed);
   }
}
