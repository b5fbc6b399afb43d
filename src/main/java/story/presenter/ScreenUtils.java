/*
 * Screen size helpers: dp to pixels through ViewUtils, and the display width in pixels as a float.
 */
package story.presenter;

import android.content.Context;

public final class ScreenUtils {
    private ScreenUtils() {
    }

    public static int dp2px(Context context, float dp) {
        return ViewUtils.dp2px(context, dp);
    }

    /** the screen width in pixels */
    public static float getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
