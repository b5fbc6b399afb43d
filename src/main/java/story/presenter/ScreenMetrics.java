/*
 * Returns the display's width and height in pixels, read from the context's resources' display
 * metrics.
 */
package story.presenter;

import android.content.Context;

import androidx.annotation.NonNull;

import kotlin.jvm.internal.Intrinsics;

public final class ScreenMetrics {

    public final static int getScreenWidth(@NonNull Context context) {
        // A null context throws before the resources are read; the same holds for getScreenHeight.
        Intrinsics.checkNotNullParameter(context, "context");
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public final static int getScreenHeight(@NonNull Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
