/*
 * Converts dp and sp to whole pixels with the display metrics of the given context.
 */
package story.presenter;

import android.content.Context;
import android.util.TypedValue;

/** dp and sp to pixels, rounded. */
public final class DensityUtils {
    private DensityUtils() {
    }

    public static int dpToPx(float dp, Context context) {
        // Rounds to the nearest pixel, e.g. 10 dp at density 2.625 gives 26.25, which becomes 26.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }

    public static int dp2px(float dp, Context context) {
        return dpToPx(dp, context);
    }

    public static int spToPx(float sp, Context context) {
        // The sp conversion also applies the user's font scale.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                context.getResources().getDisplayMetrics()));
    }
}
