/*
 * Draws a white rounded bubble with an icon bitmap to its right, under children inflated from a
 * layout resource. onMeasure splits the measured width into the bubble and a strip as wide as the
 * icon, centers the icon vertically in that strip, and works out three anchor points for an arrow.
 * onDraw paints the bubble first, then the icon.
 */
package com.garrilia.story.vieka.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import cn.prime.story.android.R;

import story.presenter.ScreenUtil;
import kotlin.Unit;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class FavoriteBubbleView extends FrameLayout {
    private Paint bubblePaint;
    private final RectF bubbleRect;
    private final RectF iconRect;
    /**
     * 8 dp converted to pixels, used for both the x and y corner radius.
     */
    private final float cornerRadius;
    private final PointF topAnchor;
    private final PointF rightAnchor;
    private final PointF bottomAnchor;
    /**
     * Half the bubble height, set in each onMeasure pass.
     */
    private float arrowSize;
    private Bitmap iconBitmap;
    private final Paint iconPaint;
    private final int iconWidth;
    private final int iconHeight;

    /**
     * Mask value 2 replaces attrs with null and value 4 replaces defStyleAttr with 0.
     */
    public FavoriteBubbleView(Context context, AttributeSet attrs, int defStyleAttr, int defaultsMask, DefaultConstructorMarker marker) {
        this(context, (defaultsMask & 2) != 0 ? null : attrs, (defaultsMask & 4) != 0 ? 0 : defStyleAttr);
    }

    public FavoriteBubbleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0, 4, null);
        Intrinsics.checkNotNullParameter(context, "context");
    }

    public FavoriteBubbleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Intrinsics.checkNotNullParameter(context, "context");
        Paint paint = new Paint();
        paint.setColor(Color.parseColor("#ffffff"));
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        Unit unit = Unit.INSTANCE;
        bubblePaint = paint;
        this.bubbleRect = new RectF();
        this.iconRect = new RectF();
        this.cornerRadius = ScreenUtil.dpToPx(8.0f);
        this.topAnchor = new PointF();
        this.rightAnchor = new PointF();
        this.bottomAnchor = new PointF();
        Bitmap decodeResource = BitmapFactory.decodeResource(context.getResources(), R.drawable.s1);
        // Throws if the drawable resource cannot be decoded, so construction fails instead of
        // drawing without an icon.
        Intrinsics.checkNotNullExpressionValue(decodeResource, "decodeResource(\n        …e.ic_favorite_angle\n    )");
        this.iconBitmap = decodeResource;
        Paint paint2 = new Paint();
        paint2.setFlags(Paint.ANTI_ALIAS_FLAG);
        Unit iconUnit = Unit.INSTANCE;
        this.iconPaint = paint2;
        // The icon's pixel size is fixed once here and sets how wide a strip onMeasure reserves on
        // the right.
        iconWidth = iconBitmap.getWidth();
        iconHeight = iconBitmap.getHeight();
        // A FrameLayout skips its own onDraw by default; without this call the bubble and icon
        // would not be painted.
        setWillNotDraw(false);
        // Children are drawn after onDraw, so they appear on top of the bubble.
        LayoutInflater.from(context).inflate(R.layout.fv, this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Example: measured 300x60 with a 40x30 icon gives a bubble from 0 to 260 and an icon rect
        // from 260 to 300, top 15, bottom 45.
        bubbleRect.set(0.0f, 0.0f, getMeasuredWidth() - iconWidth, getMeasuredHeight());
        float height = (bubbleRect.height() - iconHeight) / 2;
        iconRect.set(bubbleRect.right, height, bubbleRect.right + iconWidth, iconHeight + height);
        // The arrow spans half the bubble height, centered. At height 60 it runs from 15 to 45,
        // its top and bottom anchors sit at x = 208 (80% of 260), and its tip is at the right
        // edge, mid-height.
        arrowSize = bubbleRect.height() * 0.5f;
        float height2 = (bubbleRect.height() - arrowSize) / 2.0f;
        float f = bubbleRect.right * 0.8f;
        this.topAnchor.set(f, height2);
        rightAnchor.set(getMeasuredWidth(), getMeasuredHeight() / 2.0f);
        bottomAnchor.set(f, height2 + arrowSize);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (canvas != null) {
            RectF rectF = bubbleRect;
            float f = cornerRadius;
            canvas.drawRoundRect(rectF, f, f, bubblePaint);
        }
        if (canvas != null) {
            // A null source rect draws the whole bitmap, scaled into iconRect.
            canvas.drawBitmap(iconBitmap, null, iconRect, iconPaint);
        }
    }
}
