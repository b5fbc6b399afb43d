/*
 * Circular progress indicator with three parts: a full ring in the background color, a foreground
 * arc sweeping progress percent of 360 degrees from the top, and the percentage text centered
 * inside. Paints and colors live in Lazy holders. The constructor forces the paints and the
 * foreground color through setupPaints, which also precomputes the text baseline. onSizeChanged
 * stores the size and ring radius that onDraw reads, and setProgress triggers a redraw.
 */
package com.garrilia.story.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
public final class ViekaProgressView extends View {
    public static final Companion Companion = new Companion(null);

    private static boolean debugEnabled;
    private float circleRadius;
    /**
     * The progress paint is shared by the ring and the arc, so onDraw sets its color before
     * drawing each shape.
     */
    private final Lazy progressPaintHolder = LazyKt.lazy((Function0) ProgressPaintFactory.INSTANCE);
    private final Lazy textPaintHolder = LazyKt.lazy((Function0) TextPaintFactory.INSTANCE);
    private float textBaseline;
    private final Lazy backgroundColorHolder;
    private final Lazy foregroundColorHolder;
    private int progress;
    private final float scaledDensity;
    private int viewHeight;
    private int viewWidth;

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    public ViekaProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0, 4, null);
    }

    /**
     * Mask bit 2 replaces attrs with null and bit 4 replaces defStyleAttr with 0; the two-argument
     * constructor passes 4, so it keeps attrs and uses style 0.
     */
    public ViekaProgressView(Context context, AttributeSet attrs, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
        this(context, (mask & 2) != 0 ? null : attrs, (mask & 4) != 0 ? 0 : defStyleAttr);
    }

    public ViekaProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Intrinsics.checkNotNullParameter(context, "context");

        // scaledDensity converts the 4-unit stroke and the 16-unit text size into pixels, and it
        // also follows the user's font scale.
        this.scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        this.backgroundColorHolder = LazyKt.lazy((Function0) BackgroundColor.INSTANCE);
        final class ForegroundColor extends Lambda implements Function0 {
            public final Integer getColor() {
                // Resolved through the view's resources on first access, which happens inside
                // setupPaints during construction.
                return ViekaProgressView.this.getResources().getColor(com.garrilia.story.widget.R.color.common_single_use_purple);
            }

            public Object invoke() {
                return this.getColor();
            }

            ForegroundColor() {
                super(0);
            }
        }
        this.foregroundColorHolder = LazyKt.lazy((Function0) new ForegroundColor());
        this.setupPaints();
    }

    private final Paint getMProgressPaint() {
        return (Paint) this.progressPaintHolder.getValue();
    }

    private final Paint getMTextPaint() {
        return (Paint) this.textPaintHolder.getValue();
    }

    private final int getMBackgroundColor() {
        return ((Number) this.backgroundColorHolder.getValue()).intValue();
    }

    private final int getMForegroundColor() {
        return ((Number) this.foregroundColorHolder.getValue()).intValue();
    }

    public final int getProgress() {
        return this.progress;
    }

    /**
     * The value is stored as given, and invalidate schedules onDraw to show it.
     */
    public final void setProgress(int value) {
        this.progress = value;
        this.invalidate();
    }

    private final void setupPaints() {
        Paint progressPaint = this.getMProgressPaint();
        progressPaint.setStrokeWidth(this.scaledDensity * 4.0F);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setAntiAlias(true);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        Paint textPaint = this.getMTextPaint();
        textPaint.setColor(this.getMForegroundColor());
        textPaint.setTextSize((float) 16 * this.scaledDensity);
        textPaint.setAntiAlias(true);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        Paint.FontMetrics fontMetrics = this.getMTextPaint().getFontMetrics();
        // Offset from the center line to the baseline that centers the text's full height on y =
        // 0; for example top = -20 and bottom = 5 give 25 / 2 - 5 = 7.5, so the glyphs span -12.5
        // to 12.5.
        this.textBaseline = (fontMetrics.bottom - fontMetrics.top) / (float) 2 - fontMetrics.bottom;
    }

    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        if (com.garrilia.story.widget.ViekaProgressView.debugEnabled) {
            Log.d("ViekaLoadingView", "onSizeChanged with width = [" + width + "], height = [" + height + "]");
        }

        this.viewWidth = width;
        this.viewHeight = height;
        // width / 2 is integer division; subtracting half the stroke keeps the ring inside the
        // view, e.g. width 100 at density 2 gives 50 - 4 = 46, so the 8 px stroke reaches exactly
        // 50.
        this.circleRadius = width / 2 - this.scaledDensity * 4.0F / (float) 2;
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (canvas == null) {
            return;
        }
        canvas.save();
        canvas.translate((float) this.viewWidth / 2.0F, (float) this.viewHeight / 2.0F);
        this.getMProgressPaint().setColor(this.getMBackgroundColor());
        canvas.drawCircle(0.0F, 0.0F, this.circleRadius, this.getMProgressPaint());
        String progressText = this.progress + "%";
        float negativeTextWidth = -this.getMTextPaint().measureText(progressText);
        Paint textPaint = this.getMTextPaint();
        // Starting at minus half the text width centers the string horizontally on the translated
        // origin.
        float textX = negativeTextWidth / (float) 2;
        canvas.drawText(progressText, textX, this.textBaseline, textPaint);
        canvas.restore();
        canvas.save();
        // Rotating -90 degrees about the center moves the arc's zero angle from three o'clock to
        // twelve o'clock.
        canvas.rotate(-90.0F, this.viewWidth / 2, this.viewHeight / 2);
        this.getMProgressPaint().setColor(this.getMForegroundColor());
        // The oval is inset by half the stroke on each side, matching the ring; the sweep is
        // progress * 360 / 100, so 25 gives 90 degrees clockwise.
        canvas.drawArc(this.scaledDensity * 4.0F / (float) 2, this.scaledDensity * 4.0F / (float) 2, (float) this.viewWidth * 1.0F - this.scaledDensity * 4.0F / (float) 2, (float) this.viewHeight * 1.0F - this.scaledDensity * 4.0F / (float) 2, 0.0F, (float) this.progress * 360.0F / (float) 100, false, this.getMProgressPaint());
        canvas.restore();
    }
}
