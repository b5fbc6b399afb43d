/*
 * Shows three titles side by side in a horizontal scroll view, each one screen wide, and moves
 * between them only from code, since every touch on the scroll view is consumed. The constructor
 * inflates the layout, reads the layout direction and the dyn_ attributes, and styles and sizes
 * the three titles. A caller passes page-swipe progress to changePos, which sends it to a
 * right-to-left or left-to-right mapping that sets scrollX. The left-to-right mapping keeps
 * lastPosition and offsetPixels between calls, holding the titles still for the first percent of a
 * swipe and then catching up faster.
 */
package com.garrilia.story.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.prime.story.android.R;
import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import story.presenter.ScreenUtil;

public final class DynamicHorizontalView extends FrameLayout {
    private final int screenWidth;
    /**
     * Share of a page swipe during which the titles stay put: 0.15 unless dyn_percent overrides
     * it, with percentPx the same share in pixels.
     */
    private float percent;
    private float percentPx;
    private float rightRatio;
    /**
     * Fixed at three to match the three title views; only the right-to-left mapping reads it.
     */
    private int pageCount;
    /**
     * Last scrollX worked out by the left-to-right mapping, set back to 0 whenever the swipe
     * settles.
     */
    private float offsetPixels;
    /**
     * Page of the last settled swipe; a smaller incoming position marks a backward swipe.
     */
    private int lastPosition;
    private boolean isRtl;

    /**
     * Mask bit 2 drops attrs and bit 4 drops defStyleAttr, putting null and 0 in their place.
     */
    public DynamicHorizontalView(Context context, AttributeSet attrs, int defStyleAttr, int i, DefaultConstructorMarker defaultConstructorMarker) {
        this(context, (i & 2) != 0 ? null : attrs, (i & 4) != 0 ? 0 : defStyleAttr);
    }

    /**
     * Needs at least three entries, or List.get throws; entries past the third are ignored.
     */
    public final void setTextList(List<String> texts) {
        ((TextView) this.findViewById(R.id.tv_title1)).setText(texts.get(0));
        ((TextView) this.findViewById(R.id.tv_title2)).setText(texts.get(1));
        ((TextView) this.findViewById(R.id.tv_title3)).setText(texts.get(2));
    }

    /**
     * Direction comes from isRtl, fixed in the constructor; the logged product is only a
     * diagnostic.
     */
    public final void changePos(int position, float offset, int offsetPixelsNew) {
        if (DynamicHorConfig.isEnabled()) {
            Log.d(DynamicHorConfig.getKey(), "-------changePos---gogo--" + offset * (float) this.screenWidth);
        }

        if (this.isRtl) {
            this.changePosRtl(offsetPixelsNew, position, offset);
        } else {
            this.changePosLtr(offsetPixelsNew, position, offset);
        }

    }

    private final void changePosRtl(int offsetPixelsNew, int position, float positionOffset) {
        // A zero or negative pixel offset leaves the scroll where it is.
        if (offsetPixelsNew <= 0) {
            return;
        }
        // Mirrors the page index, so with 1000 px pages, position 0 and an offset of 300 px give
        // (2 × 1000) − 300 = 1700.
        int tempPos = this.pageCount - 1 - position;
        float offsetPixelsTemp = (float) (this.screenWidth * tempPos) - (float) offsetPixelsNew;
        if (DynamicHorConfig.isEnabled()) {
            Log.d(DynamicHorConfig.getKey(), "-changePosRTL--offsetPixelsTemp:" + offsetPixelsTemp + "--tempPos:" + tempPos);
        }

        ((HorizontalScrollView) this.findViewById(R.id.horizontal_view)).setScrollX((int) offsetPixelsTemp);
    }

    private final void changePosLtr(int offsetPixelsNew, int position, float positionOffset) {
        float offsetPixelsTemp;
        // A zero or negative pixel offset is taken as a finished swipe, so the page is recorded
        // for the next backward test and no scroll is applied.
        if (offsetPixelsNew <= 0) {
            this.lastPosition = position;
            this.offsetPixels = 0.0F;
            return;
        }

        // Raw progress with percentPx taken off each earlier page; with 1000 px pages and 15%,
        // position 1 at 150 px gives 850 + 150 = 1000.
        offsetPixelsTemp = ((float) this.screenWidth - this.percentPx) * (float) position + (float) offsetPixelsNew;
        if (DynamicHorConfig.isEnabled()) {
            Log.d(DynamicHorConfig.getKey(), Intrinsics.stringPlus("---offsetPixelsTemp:", offsetPixelsTemp));
        }

        // On a backward swipe, progress up to 1 − percent maps onto a full page: at position 0,
        // 500 px gives 500 / 0.85 ≈ 588, and any offset past 0.85 pins at one page.
        if (position < this.lastPosition) {
            if (positionOffset > (float) 1 - this.percent) {
                if (DynamicHorConfig.isEnabled()) {
                    Log.d(DynamicHorConfig.getKey(), "-------to right---return--");
                }

                this.offsetPixels = (float) this.screenWidth * (float) (position + 1);
            } else {
                if (DynamicHorConfig.isEnabled()) {
                    Log.d(DynamicHorConfig.getKey(), "-------to right--------");
                }

                this.offsetPixels = offsetPixelsTemp / ((float) 1 - this.percent);
            }
        } else if ((double) positionOffset < (double) this.percent) {
            if (DynamicHorConfig.isEnabled()) {
                Log.d(DynamicHorConfig.getKey(), "------to left------return--");
            }

            this.offsetPixels = (float) this.screenWidth * (float) position;
        } else {
            if (DynamicHorConfig.isEnabled()) {
                Log.d(DynamicHorConfig.getKey(), "-------to left--------");
            }

            // Past the hold, the rest of the swipe is stretched to a full page: at position 0, 150
            // px gives 0, 500 px gives 350 / 0.85 ≈ 411 and 1000 px gives 1000.
            this.offsetPixels = (offsetPixelsTemp - this.percentPx) / (1.0F - this.percent);
        }

        if (DynamicHorConfig.isEnabled()) {
            Log.d(DynamicHorConfig.getKey(), "-11-offsetPixelsTemp:" + offsetPixelsTemp + ",offsetPixels:" + this.offsetPixels);
        }

        ((HorizontalScrollView) this.findViewById(R.id.horizontal_view)).setScrollX((int) this.offsetPixels);
    }

    /**
     * Defaults are set first and then overwritten by any attributes, so the derived pixel values
     * always follow the final percent.
     */
    public DynamicHorizontalView(Context context, AttributeSet attrs, int defStyleAttr) {
        super((Context) context, attrs, defStyleAttr);
        this.screenWidth = ScreenUtil.getScreenWidth();
        this.percent = 0.15F;
        this.percentPx = (float) this.screenWidth * this.percent;
        // Share of the width left after the hold zone, for example 0.85 at 15%; here it is only
        // logged.
        this.rightRatio = ((float) this.screenWidth - this.percentPx) / (float) this.screenWidth;
        this.pageCount = 3;
        // Inflation has to come before every findViewById below, which would otherwise find no
        // titles.
        LayoutInflater.from(context).inflate(cn.prime.story.android.R.layout.fq, (ViewGroup) this);
        Configuration config = this.getResources().getConfiguration();
        // Read once here, so a later direction change is not seen.
        this.isRtl = config.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
        // A text style of 1 means bold.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.DynamicText, defStyleAttr, 0);
        this.percent = typedArray.getFloat(R.styleable.DynamicText_dyn_percent, 0.15F);
        this.percentPx = (float) this.screenWidth * this.percent;
        this.rightRatio = ((float) this.screenWidth - this.percentPx) / (float) this.screenWidth;
        // Falls back to 16 sp in pixels when the attribute is absent.
        int textSize = typedArray.getDimensionPixelSize(R.styleable.DynamicText_dyn_text_size, ScreenUtil.spToPx(16.0F));
        int textColor = typedArray.getColor(R.styleable.DynamicText_dyn_text_color, -1);
        int textStyle = typedArray.getInt(R.styleable.DynamicText_dyn_text_style, 0);
        if (textStyle == 1) {
            ((TextView) this.findViewById(R.id.tv_title1)).setTypeface(Typeface.DEFAULT_BOLD);
            ((TextView) this.findViewById(R.id.tv_title2)).setTypeface(Typeface.DEFAULT_BOLD);
            ((TextView) this.findViewById(R.id.tv_title3)).setTypeface(Typeface.DEFAULT_BOLD);
        }

        // Every value is already copied into a local, so recycling comes before applying them.
        // Sizes then use pixels because the dimension is already in px.
        typedArray.recycle();
        ((TextView) this.findViewById(R.id.tv_title1)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) textSize);
        ((TextView) this.findViewById(R.id.tv_title1)).setTextColor(textColor);
        ((TextView) this.findViewById(R.id.tv_title2)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) textSize);
        ((TextView) this.findViewById(R.id.tv_title2)).setTextColor(textColor);
        ((TextView) this.findViewById(R.id.tv_title3)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) textSize);
        ((TextView) this.findViewById(R.id.tv_title3)).setTextColor(textColor);
        // Each title is one screen wide, so scrollX = n × screenWidth shows title n.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ScreenUtil.getScreenWidth(), LinearLayout.LayoutParams.WRAP_CONTENT);
        ((TextView) this.findViewById(R.id.tv_title1)).setLayoutParams(layoutParams);
        ((TextView) this.findViewById(R.id.tv_title2)).setLayoutParams(layoutParams);
        ((TextView) this.findViewById(R.id.tv_title3)).setLayoutParams(layoutParams);
        ((HorizontalScrollView) this.findViewById(R.id.horizontal_view)).setOnTouchListener((v, motionEvent) -> consumeTouch(v, motionEvent));
        if (DynamicHorConfig.isEnabled()) {
            Log.d(DynamicHorConfig.getKey(), "mPercent:" + this.percent + ",rightPx;" + this.rightRatio);
        }
    }

    /**
     * Mask 4 keeps attrs and sets defStyleAttr to 0.
     */
    public DynamicHorizontalView(Context context, AttributeSet attrs) {
        this(context, attrs, 0, 4, (DefaultConstructorMarker) null);
    }

    /**
     * Swallows every touch so the titles can only be scrolled from code.
     */
    private static final boolean consumeTouch(View v, MotionEvent event) {
        return true;
    }
}
