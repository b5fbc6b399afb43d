/*
 * Draws a row of page dots, showing the selected page as a taller rounded bar and the others as
 * small circles aligned to its bottom edge. setCount changes the size and requests a new layout,
 * while setSelectPosition only requests a redraw. Size and drawing apply only when there are at
 * least two pages, and right-to-left layouts mirror which dot is highlighted.
 */
package com.garrilia.story.share;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import story.presenter.DensityUtils;

public final class ShareIndicator extends View {
    private final int dotWidth;
    private final int dotHeight;
    private final float cornerRadius;
    private final int dotSpacing;
    /**
     * Built once on first use with top 0 and bottom dotHeight; onDraw only moves its left and
     * right edges.
     */
    private final Lazy ovalHolder;
    private int selectedPosition;
    private int count;
    private final int selectedColor;
    private final int normalColor;
    private final Paint paint;
    private boolean isRtl;

    private RectF getOval() {
        return (RectF) this.ovalHolder.getValue();
    }

    public final void setCount(int value) {
        // The width depends on count, so a change must trigger a new measure, not just a redraw.
        if (this.count != value) {
            this.count = value;
            this.requestLayout();
        }

    }

    public final void setSelectPosition(int value) {
        // The selection only changes colors and shapes, so a redraw is enough.
        if (this.selectedPosition != value) {
            this.selectedPosition = value;
            this.invalidate();
        }

    }

    public ShareIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Intrinsics.checkNotNullParameter(context, "context");

        this.dotWidth = (int) DensityUtils.dpToPx(6.0F, context);
        this.dotHeight = (int) DensityUtils.dpToPx(9.0F, context);
        this.cornerRadius = DensityUtils.dpToPx(3.0F, context);
        this.dotSpacing = (int) DensityUtils.dpToPx(3.0F, context);
        this.ovalHolder = LazyKt.lazy((Function0<RectF>) () -> new RectF(0.0F, 0.0F, 0.0F, (float) ShareIndicator.this.dotHeight));
        // -1 matches no dot, so nothing is highlighted until the pager reports a page.
        this.selectedPosition = -1;
        this.selectedColor = -1;
        this.normalColor = Color.parseColor("#33FFFFFF");
        this.paint = new Paint();
        Configuration configuration = this.getResources().getConfiguration();

        // Read once here, so a later direction change is not picked up.
        this.isRtl = configuration.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
        this.paint.setAntiAlias(true);
        this.paint.setColor(this.normalColor);
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // With one page or none the view keeps the size from super; for count = 3 the width is 3 *
        // 6dp + 2 * 3dp = 24dp and the height is 9dp.
        if (this.count > 1) {
            int width = this.dotWidth * this.count + (this.count - 1) * this.dotSpacing;
            int height = this.dotHeight;

            this.setMeasuredDimension(width, height);

        }

    }

    protected void onDraw(@NonNull Canvas canvas) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        super.onDraw(canvas);
        if (this.count > 1) {
            int end = this.count;

            for (int index = 0; index < end; ++index) {
                // In RTL, page p lights dot count - 1 - p; with 3 pages, page 0 is the rightmost
                // dot.
                boolean isSelected = this.isRtl ? this.selectedPosition == this.count - 1 - index : this.selectedPosition == index;
                this.paint.setColor(isSelected ? this.selectedColor : this.normalColor);
                // Each dot slot is one dot width plus one spacing wide, so dot i starts at i *
                // step.
                int step = this.dotWidth + this.dotSpacing;
                if (isSelected) {
                    int left = index * step;

                    this.getOval().left = (float) left;
                    this.getOval().right = (float) (left + this.dotWidth);
                    canvas.drawRoundRect(this.getOval(), this.cornerRadius, this.cornerRadius, (Paint) this.paint);
                } else {
                    // The circle's diameter equals the dot width and its center sits half a width
                    // above the bottom, so its bottom edge lines up with the bar's.
                    canvas.drawCircle((float) step * index + (float) this.dotWidth / 2.0F, (float) this.dotHeight - (float) this.dotWidth / 2.0F, (float) this.dotWidth / 2.0F, (Paint) this.paint);
                }
            }
        }

    }

    // Applies the default values for the arguments flagged in mask.
    public ShareIndicator(Context context, AttributeSet attrs, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
        this(context, (mask & 2) != 0 ? null : attrs, (mask & 4) != 0 ? 0 : defStyleAttr);
    }

    public ShareIndicator(Context context, AttributeSet attrs) {
        // Mask 4 keeps attrs and replaces defStyleAttr with 0.
        this(context, attrs, 0, 4, (DefaultConstructorMarker) null);
    }
}
