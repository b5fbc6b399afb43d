/*
 * Draws a white rounded rectangle with bold black text centred in it, the rectangle covering one
 * third, two thirds or the whole measured width depending on the alignment mode. onMeasure sizes
 * the rectangle and the scale used to extend it, setAlignment widens it by a scaled amount and
 * centres the text, and onDraw paints both. setAlignment must follow a measure pass, since before
 * it the measured width and the scale are both 0.
 */
package com.garrilia.story.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import story.presenter.ScreenUtil;

public final class GuideBtn extends View {
    private final Paint fillPaint;
    private final Paint textPaint;
    private final float cornerRadius;
    private String text;
    private final RectF bounds;
    private final Rect textBounds;
    /**
     * Pixels per unit of continueScale: a third of the measured width divided by the screen width.
     */
    private float unitScale;
    private int alignMode;

    public GuideBtn(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GuideBtn(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Paint paint = new Paint();

        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        this.fillPaint = paint;
        Paint txtPaint = new Paint();

        txtPaint.setColor(Color.BLACK);
        txtPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        txtPaint.setTextSize(ScreenUtil.spToPx(16.0f));
        txtPaint.setTypeface(Typeface.DEFAULT_BOLD);
        this.textPaint = txtPaint;
        this.cornerRadius = ScreenUtil.dpToPx(27.0f);
        this.text = "";
        this.bounds = new RectF();
        this.textBounds = new Rect();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Example: a measured width of 1080 on a 1080-pixel-wide screen gives 360 / 1080 = 0.333,
        // so continueScale 6 adds 2 pixels to the rectangle's width.
        unitScale = (getMeasuredWidth() / 3.0f) / (float)ScreenUtil.getScreenWidth();

        // Mode 0 covers a third of the width, 1 two thirds, any other value the full width. A new
        // measure pass resets the rectangle without the continueScale extension and does not
        // recentre the text.
        switch(this.alignMode) {
            case 0:
                bounds.set(0.0f, 0.0f, getMeasuredWidth() / 3.0f, (float) getMeasuredHeight());
                break;
            case 1:
                bounds.set(0.0f, 0.0f, (float)(getMeasuredWidth() * 2) / 3.0f, (float) getMeasuredHeight());
                break;
            default:
                bounds.set(0.0f, 0.0f, (float)getMeasuredWidth(), (float) getMeasuredHeight());
        }

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (canvas != null)
            canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, this.fillPaint);
        // The box centerText last computed supplies the x position from its left edge and the
        // baseline from its bottom.
        if (canvas != null)
            canvas.drawText(text, textBounds.left, textBounds.bottom, this.textPaint);
    }

    /**
     * Only redraws; the text is recentred in the next setAlignment call, so new text drawn before
     * then uses the old position.
     */
    public final void setText(String txt) {
        this.text = txt;
        invalidate();
    }

    public final void setAlignment(int alignMode, int continueScale) {
        this.alignMode = alignMode;
        float continueValue = unitScale * (float) continueScale;
        switch(alignMode) {
            case 0:
                bounds.set(0.0f, 0.0f, getMeasuredWidth() / 3.0f + continueValue, (float) this.getMeasuredHeight());
                break;
            case 1:

                bounds.set(0.0f, 0.0f, ((float)(getMeasuredWidth() * 2) / 3.0f) + continueValue, (float)this.getMeasuredHeight());
                break;
            default:
                bounds.set(0.0f, 0.0f, (float)getMeasuredWidth() + continueValue, (float) getMeasuredHeight());
        }
        centerText();
        invalidate();
    }

    // Places the text bounds in the middle of the button area.
    private final void centerText() {
        Paint paint = this.textPaint;
        String text = this.text;
        int length = this.text.length();

        paint.getTextBounds(text, 0, length, this.textBounds);
        // Example: a 362-pixel-wide rectangle and 100-pixel-wide text give left 131; a height of
        // 150 and text height 40 give top 55 and bottom 95, so the baseline sits at 95.
        float leftOffset = (this.bounds.width() - (float) textBounds.width()) / (float) 2;
        float topOffset = (this.bounds.height() - (float)textBounds.height()) / (float)2;
        float right = leftOffset + (float)textBounds.width();
        float bottom = topOffset + (float)textBounds.height();
        this.textBounds.set((int) leftOffset, (int) topOffset, (int) right, (int) bottom);
    }

}
