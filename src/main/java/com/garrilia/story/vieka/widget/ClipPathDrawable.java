/*
 * Wraps another drawable and, when a non-empty path is set, draws it into an offscreen layer,
 * erases the path's area to transparent and strokes the path's outline on top. The path starts as
 * a fixed square and is replaced through setClipPath. Alpha and color filters go straight to the
 * wrapped drawable, and getOpacity reports translucency whenever a hole is cut.
 */
package com.garrilia.story.vieka.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import kotlin.jvm.internal.Intrinsics;
import story.presenter.ScreenUtil;

import org.brilaria.module.R;

public final class ClipPathDrawable extends Drawable {
    private final Paint borderPaint;
    private final Drawable innerDrawable;
    private final Context context;
    private final Paint clearPaint;
    private Path clipPath;

    public ClipPathDrawable(Context context, Drawable drawable) {
        super();
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(drawable, "innerDrawable");
        this.context = context;
        this.innerDrawable = drawable;
        Path path = new Path();
        this.clipPath = path;
        if (path != null) {
            // Until setClipPath is called, the hole is the square from (100,100) to (200,200) in
            // canvas pixels.
            path.addRect(100.0f, 100.0f, 200.0f, 200.0f, Path.Direction.CW);
        }

        this.clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.borderPaint = paint;

        // The outline defaults to 1.5dp; setBorderWidth later takes a width already in pixels, as
        // setStrokeWidth does.
        this.borderPaint.setStrokeWidth(ScreenUtil.dpToPx(1.5f));
        this.borderPaint.setStyle(Paint.Style.STROKE);
        this.borderPaint.setColor(ContextCompat.getColor(context, R.color.white));
    }

    public final void setBorderWidth(float width) {
        borderPaint.setStrokeWidth(width);
    }


    public final void setClipPath(Path srcPath) {
        Intrinsics.checkNotNullParameter(srcPath, "srcPath");
        this.clipPath = srcPath;
    }

    @Override
    public void draw(Canvas canvas) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        innerDrawable.setBounds(getBounds());
        if (clipPath == null || (clipPath == null ? null : clipPath.isEmpty())) {
            // 如果剪裁区域为空，直接绘制内部Drawable，不绘制遮罩
            innerDrawable.draw(canvas);
        } else {
            // The offscreen layer confines the CLEAR pass to the layer's own pixels, so after
            // restoreToCount the hole shows whatever lies beneath this drawable.
            int save = canvas.saveLayer(0.0f, 0.0f, canvas.getWidth(), canvas.getHeight(), clearPaint, Canvas.ALL_SAVE_FLAG);
            this.innerDrawable.draw(canvas);
            this.clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            Path path = this.clipPath;
            Intrinsics.checkNotNull(path);
            canvas.drawPath(path, this.clearPaint);
            // clearPaint is also the layer paint passed to saveLayer on the next draw, so its mode
            // is reset here.
            this.clearPaint.setXfermode(null);
            Path path2 = this.clipPath;
            Intrinsics.checkNotNull(path2);
            // Stroked after the erase, so the outline is not cleared along with the hole.
            canvas.drawPath(path2, this.borderPaint);
            canvas.restoreToCount(save);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        innerDrawable.setAlpha(alpha);

    }

    @Override
    public void setColorFilter(ColorFilter filter) {
        innerDrawable.setColorFilter(filter);
    }

    @Override
    public int getOpacity() {
        // A cut hole leaves transparent pixels, so the result cannot be opaque even when the
        // wrapped drawable is.
        if (clipPath != null && !clipPath.isEmpty()) {
            return PixelFormat.TRANSLUCENT;
        }
        return innerDrawable.getOpacity();
    }
}
