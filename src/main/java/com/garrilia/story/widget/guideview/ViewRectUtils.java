package com.garrilia.story.widget.guideview;

import android.graphics.Rect;
import android.view.View;

/**
 * Where a view is on the screen.
 */
public final class ViewRectUtils {
    private ViewRectUtils() {
    }

    public static Rect getViewRect(View view) {
        return getViewAbsRect(view, 0, 0);
    }

    /** The view's rect in screen coordinates, moved by the given offsets. */
    public static Rect getViewAbsRect(View view, int offsetX, int offsetY) {
        if (view == null) return new Rect();
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int left = location[0] + offsetX;
        int top = location[1] + offsetY;
        return new Rect(left, top, left + view.getWidth(), top + view.getHeight());
    }
}
