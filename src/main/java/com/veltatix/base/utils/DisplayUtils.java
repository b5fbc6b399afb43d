/*
 * Converts dp to whole pixels by the system density, rounding half up: 10 dp at density 2.75 gives
 * 28.
 */
package com.veltatix.base.utils;

import android.content.res.Resources;

/**
 * Screen unit conversions.
 */
public final class DisplayUtils {

    private DisplayUtils() {
    }

    public static int dp2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
