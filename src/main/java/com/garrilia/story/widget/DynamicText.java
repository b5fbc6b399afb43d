/*
 * Draws up to three strings straight onto a canvas, each placed one screen width further right
 * than the one before, so only one title shows per screen of width. The constructor loads three
 * default strings from resources and sets up a bold paint whose size, color and percent can be
 * changed by attributes. setTextList replaces the strings and asks for a redraw. onMeasure builds
 * one rectangle per slot from the measured size and the screen width, and onDraw relies on it
 * having run first, since it looks up a rectangle for each string by index.
 */
package com.garrilia.story.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import cn.prime.story.android.R;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import story.presenter.ScreenUtil;

public final class DynamicText extends View {
    /**
     * Inner margin of 22 dp on both sides of every slot.
     */
    private float spacing;
    private float leftOffset;
    private float rightEdge;
    private float bottomEdge;
    private float percent;
    private float percentPx;
    /**
     * ratio is the hold zone over what remains, for example 150 / 850 ≈ 0.176 at 15% of a 1000 px
     * screen.
     */
    private float ratio;
    private float rightRatio;
    private final Paint paint;
    private ArrayList<String> texts;
    private final RectF firstRect;
    private final RectF secondRect;
    private final RectF thirdRect;
    private ArrayList<RectF> textRects;
    private final int screenWidth;

    public DynamicText(Context context, AttributeSet attrs, int defStyleAttr, int i, DefaultConstructorMarker defaultConstructorMarker) {
        this(context, (i & 2) != 0 ? null : attrs, (i & 4) != 0 ? 0 : defStyleAttr);
    }

    /**
     * Copies the entries into the view's own list, so later changes to the caller's list do not
     * show until this is called again.
     */
    public final void setTextList(List<String> texts) {
        this.texts.clear();
        this.texts.addAll((Collection)texts);
        this.invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // With 66 px spacing and a measured width and screen width of 1080, the slots span
        // 66–1014, 1146–2094 and 2226–3174.
        this.leftOffset = this.spacing;
        this.rightEdge = (float) (this.getMeasuredWidth()) - this.spacing;
        // The text baseline sits 4 px above the bottom of the view.
        this.bottomEdge = (float) this.getMeasuredHeight() - 4.0F;
        this.firstRect.set(this.leftOffset, 0.0F, this.rightEdge, this.bottomEdge);
        float left = this.leftOffset + (float) this.screenWidth;
        float right = this.rightEdge + (float) this.screenWidth;
        this.secondRect.set(left, 0.0F, right, this.bottomEdge);
        left = this.leftOffset + (float) (this.screenWidth * 2);
        right = this.rightEdge + (float) (this.screenWidth * 2);
        this.thirdRect.set(left, 0.0F, right, this.bottomEdge);
        // Cleared before adding, so repeated measure passes keep exactly three rectangles.
        this.textRects.clear();
        this.textRects.add(this.firstRect);
        this.textRects.add(this.secondRect);
        this.textRects.add(this.thirdRect);
        if (DynamicTextConfig.isEnabled()) {
            Log.d(DynamicTextConfig.getKey(), Intrinsics.stringPlus("--textRectF1:", this.firstRect));
            Log.d(DynamicTextConfig.getKey(), Intrinsics.stringPlus("--textRectF2:", this.secondRect));
            Log.d(DynamicTextConfig.getKey(), Intrinsics.stringPlus("--textRectF3:", this.thirdRect));
        }

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int index = 0;
        Iterator<String> iterator = this.texts.iterator();

        // A fourth string would have no rectangle, and get would throw.
        while(iterator.hasNext()) {
            String title = iterator.next();
            int currentIndex = index++;
            RectF rect = this.textRects.get(currentIndex);
            if (canvas != null) {
                // Draws at the slot's left edge with the bottom as baseline; the right edge is
                // never used here.
                canvas.drawText(title, rect.left, rect.bottom, this.paint);
            }
        }

    }

    public DynamicText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Paint textPaint = new Paint();
        textPaint.setColor(-1);
        textPaint.setFlags(1);
        textPaint.setTextSize(ScreenUtil.spToPx(16.0F));
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        this.paint = textPaint;
        this.firstRect = new RectF();
        this.secondRect = new RectF();
        this.thirdRect = new RectF();
        this.screenWidth = ScreenUtil.getScreenWidth();
        this.spacing = ScreenUtil.dpToPx(22.0F);
        // Starts with three strings from resources, which setTextList can replace.
        List textList = (List)(new ArrayList());
        String text = this.getResources().getString(cn.prime.story.android.R.string.kb);
        ((Collection)textList).add(text);
        text = this.getResources().getString(cn.prime.story.android.R.string.kc);
        ((Collection)textList).add(text);
        text = this.getResources().getString(cn.prime.story.android.R.string.kd);
        ((Collection)textList).add(text);
        this.texts = (ArrayList)textList;
        this.textRects = new ArrayList();
        this.percent = 0.15F;
        this.percentPx = (float)this.screenWidth * this.percent;
        this.ratio = this.percentPx / ((float)this.screenWidth - this.percentPx);
        this.rightRatio = ((float)this.screenWidth - this.percentPx) / (float)this.screenWidth;
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.DynamicText, defStyleAttr, 0);
        // Attribute values replace the defaults. Only percent, text size and color are read here.
        this.percent = typedArray.getFloat(R.styleable.DynamicText_dyn_percent, 0.15F);
        this.percentPx = (float)this.screenWidth * this.percent;
        this.ratio = this.percentPx / ((float)this.screenWidth - this.percentPx);
        // Falls back to 16 sp in pixels, the same default as the paint set above.
        this.paint.setTextSize((float)typedArray.getDimensionPixelSize(R.styleable.DynamicText_dyn_text_size, ScreenUtil.spToPx(16.0F)));
        this.paint.setColor(typedArray.getColor(R.styleable.DynamicText_dyn_text_color, -1));
        typedArray.recycle();
    }

    public DynamicText(Context context, AttributeSet attrs) {
        this(context, attrs, 0, 4, (DefaultConstructorMarker)null);
    }
}
