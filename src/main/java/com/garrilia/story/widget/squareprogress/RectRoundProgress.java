/*
 * Fills a rounded rectangle only inside a pie wedge that sweeps from a start angle, so the
 * coloured area grows like a clock hand as progress rises from 0 to 100. onSizeChanged derives all
 * geometry from the padded content area: its centre, a radius reaching the corners, the point
 * where the sweep begins, and the rounded clip outline. onDraw clips the canvas to that outline,
 * narrows the clip to the wedge from buildProgressPath, then fills the rectangle, so only the
 * swept part shows. onDraw relies on onSizeChanged having run, because center, bounds and
 * arcBounds are null until then.
 */
package com.garrilia.story.widget.squareprogress;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.View;

import cn.prime.story.android.R;
public class RectRoundProgress extends View {

    private int viewWidth, viewHeight;
    private Path progressPath = new Path(), clipPath = new Path();
    private Paint paint = new Paint();
    private PointF center, startPoint;
    private float radius;
    /**
     * progress is a percentage; startAngle is in degrees, where 0 points right of the centre and
     * 90 points down, since screen y grows downward.
     */
    private int progress, color, startAngle, cornerRadius;
    private RectF bounds, arcBounds;

    public RectRoundProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public RectRoundProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Nothing limits the value to 0 to 100; invalidate schedules onDraw so the wedge is rebuilt
     * with the new value.
     */
    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    private void init(Context context, AttributeSet attrs) {
        // The default colour is grey at alpha 90 of 255.
        final TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.RectCircleProgress);
        cornerRadius = array.getDimensionPixelOffset(R.styleable.RectCircleProgress_rcp_corner_radius, 0);
        startAngle = array.getInt(R.styleable.RectCircleProgress_rcp_start_angle, 0);
        color = array.getColor(R.styleable.RectCircleProgress_rcp_color, Color.argb(90, 90, 90, 90));
        array.recycle();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setColor(color);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        viewWidth = width;
        viewHeight = height;
        // Example: for a content area of 100 by 60, rx is 50, ry is 30 and the radius below is
        // sqrt(3400), about 58.3.
        float rx = (width - getPaddingStart() - getPaddingEnd()) / 2f;
        float ry = (viewHeight - getPaddingTop() - getPaddingBottom()) / 2f;
        // Half the diagonal, so the swept wedge always covers the whole rectangle
        radius = (float) Math.sqrt(rx * rx + ry * ry);
        center = new PointF(getPaddingStart() + rx, getPaddingTop() + ry);
        // The sweep begins on that circle at startAngle; with 0 this point lies directly right of
        // the centre.
        startPoint = new PointF(
                (float) (center.x + radius * Math.cos(Math.PI * startAngle / 180)),
                (float) (center.y + radius * Math.sin(Math.PI * startAngle / 180)));

        bounds = new RectF(getPaddingStart(), getPaddingTop(), viewWidth - getPaddingEnd(), viewHeight - getPaddingBottom());
        arcBounds = new RectF(
                center.x - radius,
                center.y - radius,
                center.x + radius,
                center.y + radius);
        // Resetting keeps repeated size changes from stacking old outlines into the clip path.
        clipPath.reset();
        clipPath.addRoundRect(bounds,cornerRadius,cornerRadius, Path.Direction.CW);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Saving before clipping and restoring afterwards keeps both clips from affecting anything
        // drawn later on this canvas.
        canvas.save();
        // Example: progress 25 with startAngle 0 gives 9000 / 100f = 90 degrees, a quarter turn
        // ending straight below the centre.
        final float angle = 360 * progress / 100f + startAngle;
        canvas.clipPath(clipPath);
        canvas.clipPath(buildProgressPath(angle), Region.Op.INTERSECT);
        canvas.drawRoundRect(bounds,cornerRadius,cornerRadius, paint);
        canvas.restore();
    }

    // Builds the wedge from the start angle to the given angle around the centre
    private Path buildProgressPath(final float angle) {
        // One Path object is reused for every draw, so it must be cleared first.
        progressPath.reset();
        progressPath.moveTo(
                center.x,
                center.y);
        progressPath.lineTo(
                startPoint.x,
                startPoint.y);
        progressPath.lineTo(
                (float) (center.x + radius * Math.cos(angle * Math.PI / 180)),
                (float) (center.y + radius * Math.sin(angle * Math.PI / 180)));
        progressPath.close();
        // The arc contour adds the curved edge between the start and end points, which the
        // triangle's straight chord alone would leave out of the clip.
        progressPath.addArc(arcBounds, startAngle, angle - startAngle);
        return progressPath;
    }
}
