/*
 * Draws a circular progress ring: a full background circle, then an arc in the progress colour
 * running clockwise from twelve o'clock, with a round dot at each end. Styled attributes supply
 * progress, bounds, stroke width and colours once at construction. setProgress later changes only
 * the progress and schedules a redraw. onMeasure caches the padding and size that onDraw uses to
 * fit the ring into the largest square at the top-left of the padded area.
 */
package com.veltatix.myvideo.view.editview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.garrilia.story.android.R;

public class CompileProgress extends View {

    int max = 100;
    int minValue = 0;
    int progress;
    float strokeWidth;
    int progressColor;
    int backgroundColor;

    Paint paint;
    private Point center;
    private RectF arcRect;
    protected int radius;
    private int paddingLeft;
    private int paddingTop;
    private int paddingRight;
    private int paddingBottom;
    private int measuredWidth;
    private int measuredHeight;

    public CompileProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CompileProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attributes are read by index within the CompileProgress styleable; max defaults to 100
        // and the stroke to 20 pixels when absent.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CompileProgress);
        progress = a.getInteger(2, 0);
        max = a.getInteger(0, 100);
        minValue = a.getInteger(1, 0);
        strokeWidth = a.getDimension(5, 20f);
        progressColor = a.getColor(4, 0xFF00A2E8);
        backgroundColor = a.getColor(3, 0);
        a.recycle();
        initDrawingObjects();
    }

    public void setProgress(int progress) {
        // No clamping happens here, so the value reaches onDraw as given.
        this.progress = progress;
        invalidate();
    }

    private void initDrawingObjects() {
        center = new Point();
        arcRect = new RectF();
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(strokeWidth);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        paddingLeft = getPaddingLeft();
        paddingTop = getPaddingTop();
        paddingRight = getPaddingRight();
        paddingBottom = getPaddingBottom();
        // Both axes default to 80 pixels; e.g. an exact width of 200 gives 200, while an AT_MOST
        // or UNSPECIFIED spec, or an exact 50, gives 80.
        measuredWidth = measureSize(80, widthMeasureSpec);
        measuredHeight = measureSize(80, heightMeasureSpec);
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    // Only an exact spec can enlarge the size beyond the default; it never shrinks it.
    public static int measureSize(int defaultSize, int measureSpec) {
        int result = defaultSize;
        int specMode = View.MeasureSpec.getMode(measureSpec);
        if (specMode == View.MeasureSpec.EXACTLY) {
            int specSize = View.MeasureSpec.getSize(measureSpec);
            if (result < specSize) {
                result = specSize;
            }
        }
        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int validWidth = measuredWidth - paddingLeft - paddingRight;
        int validHeight = measuredHeight - paddingTop - paddingBottom;
        // The ring fits the smaller padded side and is anchored at the top-left padding corner;
        // e.g. a 300x200 view with no padding gives realSize 200, center (100,100) and radius 100.
        int realSize = validWidth > validHeight ? validHeight : validWidth;
        center.set(paddingLeft + realSize / 2, paddingTop + realSize / 2);
        radius = realSize / 2;
        // Insetting by half the stroke keeps the whole stroke inside the square: with stroke 20
        // the example above yields an oval of (10,10)-(190,190).
        arcRect.set(center.x - radius + strokeWidth / 2, center.y - radius + strokeWidth / 2, center.x + radius - strokeWidth / 2, center.y + radius - strokeWidth / 2);
        //绘制背景圆圈
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(backgroundColor);
        canvas.drawArc(arcRect, 0F, 360, false, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(progressColor);
        // 绘制进度圆圈
        int degree = getDegress();
        // A start of -90 degrees puts the arc's beginning at twelve o'clock, and Canvas sweeps
        // clockwise from there.
        canvas.drawArc(arcRect, -90, degree, false, paint);
        // 进度末端处绘制一个小圆点
        paint.setStyle(Paint.Style.FILL);
        // This dot sits on the stroke's centre line at twelve o'clock and rounds off the start of
        // the arc.
        canvas.drawCircle(center.x, center.y + strokeWidth / 2 - radius, strokeWidth / 2, paint);
        // Sine for x and cosine for y measure the angle clockwise from twelve o'clock, matching
        // the arc; e.g. 90 degrees lands at (center.x + radius - stroke/2, center.y), the three
        // o'clock end.
        int x = (int) (center.x + (Math.sin(Math.toRadians(degree)) * (radius - strokeWidth / 2)));
        int y = (int) (center.y - (Math.cos(Math.toRadians(degree)) * (radius - strokeWidth / 2)));
        canvas.drawCircle(x, y, strokeWidth / 2, paint);
    }

    private int getDegress() {
        // Integer arithmetic truncates: progress 25 of max 100 gives 90 degrees, and 1 of 7 gives
        // 51; a max of zero throws ArithmeticException.
        return progress * 360 / max;
    }

}
