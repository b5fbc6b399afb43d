/*
 * An ImageView that clips its drawing to a rounded rectangle the size of the view. The corner
 * radius is 4dp unless the first attribute of the RoundedRectangleIV styleable overrides it. The
 * clip path is rebuilt in onMeasure and applied before the image draws.
 */
package com.garrilia.story.album.widget;

import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.garrilia.story.android.R;

public class RoundedRectangleImageView extends androidx.appcompat.widget.AppCompatImageView {
    private float cornerRadius;
    private Path clipPath;
    private RectF bounds;

    public RoundedRectangleImageView(android.content.Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs);
    }

    public RoundedRectangleImageView(android.content.Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs);
    }

    private void initAttrs(android.content.Context context, AttributeSet attrs) {
        // Converts 4dp to pixels; at density 2.75 this is 11px.
        cornerRadius = 4 * context.getResources().getDisplayMetrics().density;

        if (attrs != null) {
            android.content.res.TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.RoundedRectangleIV);
            // Index 0 is the first attribute in the styleable; a missing attribute keeps the 4dp
            // default.
            cornerRadius = arr.getDimension(0, cornerRadius);
            arr.recycle();
        }

        clipPath = new Path();
        bounds = new RectF();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Rebuilt on every measure so the path follows the measured size; onDraw uses whatever
        // path the last measure left.
        bounds.set(0, 0, getMeasuredWidth(), getMeasuredHeight());
        clipPath.reset();
        clipPath.addRoundRect(bounds, cornerRadius, cornerRadius, Path.Direction.CW);
    }

    @Override
    protected void onDraw(android.graphics.Canvas canvas) {
        // Clipping before super.onDraw keeps the image inside the rounded shape; the background,
        // drawn before onDraw, is not clipped.
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
    }
}
