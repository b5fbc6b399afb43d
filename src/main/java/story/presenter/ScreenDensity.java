/*
 * Converts a pixel length to density-independent pixels by dividing by the display density; at
 * density 2.0, 300 px gives 150 dp.
 */
package story.presenter;

import android.content.Context;

import androidx.annotation.NonNull;

import kotlin.jvm.internal.Intrinsics;

public final class ScreenDensity {

    public static final float pxToDp(@NonNull Context context, float px) {
        Intrinsics.checkNotNullParameter(context, "context");
        return px / context.getResources().getDisplayMetrics().density;
    }

}
