/*
 * A frame layout that wraps its own original background in a ClipPathDrawable and installs that as
 * the new background. The view then forwards settings to the drawable. setRect turns a rectangle
 * into a clockwise path and passes it as the clip path. setPaintWidth passes a border width.
 */
package com.garrilia.story.vieka.widget;

import android.content.Context;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class CropLayerView extends FrameLayout {
    private ClipPathDrawable maskDrawable;

    public CropLayerView(Context context, AttributeSet attrs, int defStyleAttr, int defaultsMask, DefaultConstructorMarker marker) {
        this(context, (defaultsMask & 2) != 0 ? null : attrs, (defaultsMask & 4) != 0 ? 0 : defStyleAttr);
    }

    public CropLayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0, 4, null);
        Intrinsics.checkNotNullParameter(context, "context");
    }

    public CropLayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Intrinsics.checkNotNullParameter(context, "context");
        Drawable background = getBackground();
        // The original background must not be null; a layout without one throws here during
        // construction.
        Intrinsics.checkNotNullExpressionValue(background, "background");
        maskDrawable = new ClipPathDrawable(context, background);
        setBackground(maskDrawable);
    }

    public final void setRect(RectF rect) {
        Intrinsics.checkNotNullParameter(rect, "rect");
        // A new path is built on every call.
        Path path = new Path();
        path.addRect(rect, Path.Direction.CW);
        maskDrawable.setClipPath(path);
    }

    public final void setPaintWidth(float width) {
        maskDrawable.setBorderWidth(width);
    }
}
