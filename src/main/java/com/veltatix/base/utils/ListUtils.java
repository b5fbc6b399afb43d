package com.veltatix.base.utils;

import android.graphics.drawable.GradientDrawable;

import java.util.Collection;
import java.util.List;

/**
 * List checks, and the rounded backgrounds of list cells.
 */
public final class ListUtils {

    private ListUtils() {
    }

    public static boolean isEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
    }

    public static boolean isValidIndex(int index, List<?> list) {
        return list != null && index >= 0 && index < list.size();
    }

    /** A filled rectangle with corners of radiusDp. */
    public static GradientDrawable createBackground(int radiusDp, int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(DisplayUtils.dp2px(radiusDp));
        drawable.setColor(color);
        return drawable;
    }

    /** As createBackground, with a border of strokeDp in strokeColor. */
    public static GradientDrawable createBackground(int strokeDp, int strokeColor, int radiusDp, int color) {
        GradientDrawable drawable = createBackground(radiusDp, color);
        drawable.setStroke(DisplayUtils.dp2px(strokeDp), strokeColor);
        return drawable;
    }

    /** A filled oval of sizeDp. */
    public static GradientDrawable createDrawable(int sizeDp, int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setSize(DisplayUtils.dp2px(sizeDp), DisplayUtils.dp2px(sizeDp));
        drawable.setColor(color);
        return drawable;
    }
}
