package com.veltatix.base.utils;

/**
 * String resources by id.
 */
public final class StringUtils {

    private StringUtils() {
    }

    public static String getString(int resId) {
        return ResourceUtils.getString(resId);
    }

    /** The string, or "" for no resource (0). */
    public static String getStringById(int resId) {
        return resId == 0 ? "" : ResourceUtils.getString(resId);
    }
}
