/*
 * Sets the colour of the given activity's window status bar; a null activity throws.
 */
package com.veltatix.base.utils;

import android.app.Activity;

/**
 * Status bar look.
 */
public final class StatusBarUtils {

    private StatusBarUtils() {
    }

    public static void setStatusBarColor(Activity activity, int color) {
        activity.getWindow().setStatusBarColor(color);
    }
}
