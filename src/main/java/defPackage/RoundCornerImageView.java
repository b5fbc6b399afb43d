/*
 * Draws its image clipped to a rounded rectangle whose corner radius is set through setRadius.
 * onLayout caches the view size, and onDraw builds the clip path from those cached values.
 * Clipping therefore only happens after the first layout, and only when the view is larger than
 * the radius. A hardware layer is requested at construction.
 */
package defPackage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

public class RoundCornerImageView extends AppCompatImageView {

    float cornerRadius;
    float viewWidth;
    float viewHeight;

    public RoundCornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        enableLayer(attrs);
    }

    public RoundCornerImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        enableLayer(attrs);
    }

    private void enableLayer(AttributeSet attrs) {
        // setLayerType needs API 11 (HONEYCOMB) or later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
    }

    public void setRadius(float radius) {
        cornerRadius = radius;
        invalidate();
    }
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        viewWidth = getWidth();
        viewHeight = getHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Width is compared with >= but height with >. With radius 20, a 20×40 view is clipped but
        // a 40×20 view is drawn unclipped.
        if (viewWidth >= cornerRadius && viewHeight > cornerRadius) {
            Path clipPath = new Path();
            // Each corner is a quadratic curve whose control point is the true corner. With radius
            // 10 on a 100×50 view, the top edge runs from x=10 to x=90.
            clipPath.moveTo(cornerRadius, 0);
            clipPath.lineTo(viewWidth - cornerRadius , 0);
            clipPath.quadTo(viewWidth, 0, viewWidth, cornerRadius);
            clipPath.lineTo(viewWidth, viewHeight - cornerRadius);
            clipPath.quadTo(viewWidth, viewHeight, viewWidth - cornerRadius, viewHeight);
            clipPath.lineTo(cornerRadius, viewHeight);
            clipPath.quadTo(0, viewHeight, 0, viewHeight - cornerRadius);
            clipPath.lineTo(0, cornerRadius);
            clipPath.quadTo(0, 0, cornerRadius, 0);
            canvas.clipPath(clipPath);
        }
        // An exception thrown while drawing the image is swallowed, so the view draws nothing for
        // that frame instead of crashing.
        try {
            super.onDraw(canvas);
        } catch (Exception e) {

        }
    }
}
