/*
 * Draws a row of page dots for a banner, with the current page shown as a wider rounded bar and
 * the rest as small circles. onMeasure and onDraw both read the dot count, spacing, colours and
 * current position from the inherited config. Both use the same step of dotWidth plus spacing per
 * slot, so the measured width and the drawn positions stay in line. With one page or none, nothing
 * extra is measured or drawn.
 */
package com.garrilia.story.promotion;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.youth.banner.indicator.BaseIndicator;

import story.presenter.DensityUtils;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Description:Banner指示器
 */
public final class BannerIndicator extends BaseIndicator {

    /**
     * Each slot is 12dp wide by 6dp high, converted to pixels once in the constructor.
     */
    private final int dotWidth;
    private final int dotHeight;

    /**
     * 3dp, half of dotHeight, so the selected bar has fully round ends and a normal dot is a 6dp
     * circle centred in its 12dp slot.
     */
    private final float dotRadius;
    /**
     * Holds the RectF from OvalFactory, made on first use and reused on every draw; only its left
     * and right change.
     */
    private final Lazy oval;

    private boolean isRtl;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int count = config.getIndicatorSize();
        // Returning early keeps the size measured by super.onMeasure.
        if (count <= 1) {
            return;
        }
        // Example: 3 dots, a 24px dotWidth and 4px spacing give 3*24 + 2*4 = 80px of width.
        setMeasuredDimension(dotWidth * count + (count - 1) * config.getIndicatorSpace(), dotHeight);
    }

    private final RectF getOval() {
        return (RectF) this.oval.getValue();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = this.config.getIndicatorSize();
        if (count <= 1) {
            return;
        } else {
            if (0 < count) {
                int i = 0;

                // Draws slots 0 to count-1; i is advanced before the test at the bottom, so the
                // loop stops right after the last slot.
                while (true) {
                    int index = i++;
                    // In RTL layouts the dots are counted from the right
                    int selected;
                    if (this.isRtl) {
                        // Mirrors the position: with 4 dots and current position 0, slot 3 is the
                        // one highlighted.
                        selected = this.config.getCurrentPosition();
                        if (selected == count - 1 - index) {
                            selected = 1;
                        } else {
                            selected = 0;
                        }
                    } else if (this.config.getCurrentPosition() == index) {
                        selected = 1;
                    } else {
                        selected = 0;
                    }
                    Paint paint = this.mPaint;
                    int color;
                    if (selected != 0) {
                        color = this.config.getSelectedColor();
                    } else {
                        color = this.config.getNormalColor();
                    }

                    paint.setColor(color);
                    float left;
                    int width;
                    // The selected dot is drawn as a rounded rectangle, the others as circles
                    if (selected != 0) {
                        width = this.dotWidth;
                        left = (float) ((this.dotWidth + this.config.getIndicatorSpace()) * index);
                        this.getOval().left = left;
                        this.getOval().right = left + (float) width;
                        RectF rect = this.getOval();
                        float radius = this.dotRadius;
                        canvas.drawRoundRect(rect, radius, radius, this.mPaint);
                    } else {
                        // Same left edge as the selected case; the circle is centred at left plus
                        // half of dotWidth and at half of dotHeight.
                        left = ((float) (this.dotWidth + this.config.getIndicatorSpace())) * (float) index;
                        width = this.dotWidth;
                        canvas.drawCircle(left + (float) width / 2.0F, (float) this.dotHeight / 2.0F, this.dotRadius, this.mPaint);
                    }

                    if (i >= count) {
                        return;
                    }
                }
            }
        }
    }

    public BannerIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannerIndicator(Context context, AttributeSet set, int i) {
        super(context, set, i);
        this.dotWidth = (int) DensityUtils.dpToPx(12.0F, context);
        this.dotHeight = (int) DensityUtils.dpToPx(6.0F,context);
        this.dotRadius = DensityUtils.dpToPx(3.0F,context);
        this.oval = LazyKt.lazy((Function0) new OvalFactory());
        Resources resources = this.getResources();
        Configuration configuration = resources.getConfiguration();
        // The layout direction is read only once, at construction.
        this.isRtl = configuration.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * Lazily creates the rectangle used for the selected dot.
     */
    final class OvalFactory extends Lambda implements Function0 {

        /**
         * Top 0 and bottom dotHeight are fixed here; onDraw sets left and right for each selected
         * slot.
         */
        public final RectF createOval() {
            return new RectF(0.0F, 0.0F, 0.0F, (float) dotHeight);
        }

        @Override
        public Object invoke() {
            return this.createOval();
        }

        OvalFactory() {
            super(0);
        }
    }


}
