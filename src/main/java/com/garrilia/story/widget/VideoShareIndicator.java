/*
 * Draws a page indicator: a row of small dots in which the item at currentIndex is replaced by a
 * wider rounded bar. onMeasure sizes the view to fit exactly. onDraw walks the items from left to
 * right and shifts every dot after the bar by the bar's extra width. In right-to-left layouts the
 * whole view is mirrored with a negative horizontal scale instead of using mirrored positions.
 * With one item or fewer, nothing is drawn and the default measurement is kept.
 */
package com.garrilia.story.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import story.presenter.ScreenUtil;

/**
 * 一个自定义的分享页指示器 (indicator)。
 * 它在水平布局中渲染一个圆点系列，并用一个胶囊形的指示器（pill-shaped indicator）
 * 高亮显示当前激活的项目。该视图完全通过Canvas绘制，支持从右到左 (RTL) 的布局。
 */
public final class VideoShareIndicator extends View {
    private final int indicatorWidth = ScreenUtil.dpToPx(14.0f);

    private final int dotBottom = ScreenUtil.dpToPx(5.0f);

    /**
     * Reusable rectangle for the bar, created on first draw. Only left and right change per draw;
     * top is 0 and bottom is the dot height.
     */
    private final Lazy oval = LazyKt.lazy(new Function0<RectF>() {
        @Override
        public RectF invoke() {
            return new RectF(0.0f, 0.0f, 0.0f, (float) dotBottom);
        }
    });
    private final int indicatorHeight = ScreenUtil.dpToPx(6.0f);
    private final int dotDiameter = ScreenUtil.dpToPx(5.0f);

    private int itemCount;

    private final int dotSpacing = ScreenUtil.dpToPx(4.0f);

    private final float cornerRadius = ((float) ScreenUtil.dpToPx(3.0f));

    /**
     * Opaque white as an ARGB int; inactive dots use white at partial alpha.
     */
    private final int activeColor = -1;

    private final int inactiveColor = Color.parseColor("#66ffffff");

    private final Paint paint;

    private int currentIndex;

    private boolean isRtl;

    public VideoShareIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoShareIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Paint paint1 = new Paint();
        paint1.setAntiAlias(true);
        this.paint = paint1;
        int layoutDirection = getResources().getConfiguration().getLayoutDirection();
        // 1 is View.LAYOUT_DIRECTION_RTL, and the direction is read only at construction. Scaling
        // by -1 flips the drawing around the view's centre, so item 0 ends up on the right.
        boolean isRtl = (layoutDirection == 1);
        this.isRtl = isRtl;
        if (isRtl) {
            setScaleX(-1.0F);
        }
    }

    private RectF getOval() {
        return (RectF) oval.getValue();
    }

    public final int getItemCount() {
        return itemCount;
    }

    public final void setItemCount(int itemCount) {
        this.itemCount = itemCount;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (itemCount <= 1) {
            return;
        }
        // Width is one bar plus n-1 dots, each followed by a gap. For example, 4 items give 3 x (5
        // + 4) + 14 = 41dp wide and 6dp high.
        setMeasuredDimension((itemCount - 1) * dotSpacing + dotDiameter * (itemCount - 1) + indicatorWidth, indicatorHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int itemCount = this.itemCount;
        if (itemCount <= 1) {
            return;
        }
        int i = 0;
        if (itemCount > 0) {
            int next;
            do {
                next = i + 1;
                boolean isActive;
                if (currentIndex == i) {
                    isActive = true;
                } else {
                    isActive = false;
                }
                paint.setColor(isActive ? activeColor : inactiveColor);
                if (isActive) {
                    // next already holds i + 1, so reusing i for the bar's left edge does not
                    // disturb the loop.
                    i *= dotDiameter + dotSpacing;
                    getOval().left = i;
                    getOval().right = (i + indicatorWidth);
                    if (canvas != null) {
                        canvas.drawRoundRect(getOval(), cornerRadius, cornerRadius, paint);
                    }
                } else {
                    // Dots before the bar sit on a pitch of diameter plus spacing, and dots after
                    // it are pushed right by the bar width instead of one dot. With 3 items and
                    // index 1, dot 0 centres at 2.5dp, the bar spans 9 to 23dp, and dot 2 centres
                    // at 29.5dp, ending exactly at the 32dp measured width.
                    float f = dotDiameter / 2.0f + (dotDiameter + dotSpacing) * i;
                    if (i > currentIndex) {
                        f = dotDiameter / 2.0f + (indicatorWidth + dotSpacing + (dotDiameter + dotSpacing) * (i - 1));
                    }
                    if (canvas != null) {
                        // The centre y equals half the diameter, so dots and bar share the top
                        // edge.
                        canvas.drawCircle(f, (dotBottom - (dotDiameter / 2.0f)), dotDiameter / 2.0f, paint);
                    }
                }
                i = next;
            } while (next < itemCount);
        }
    }

    /**
     * Only redraws, because the size does not depend on the index, so no layout is requested.
     */
    public final void setCurrentIndex(int index) {
        this.currentIndex = index;
        invalidate();
    }
}
