/*
 * Starts TextEditActivity for a result from an activity. One variant passes the text to edit under
 * the "data" extra and requires it to be non-null; the other passes no extra. The result returns
 * under requestCode.
 */
package defPackage;

import android.app.Activity;
import android.content.Intent;

import kotlin.jvm.internal.Intrinsics;

public final class EditNavigator {
    public static final void startEditForResult(Activity activity, int requestCode, String content) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(content, "content");
        Intent intent = new Intent(activity, TextEditActivity.class);
        intent.putExtra("data", content);
        activity.startActivityForResult(intent, requestCode);
    }

    public static final void startEditForResultDefault(Activity activity, int requestCode) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intent intent = new Intent(activity, TextEditActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }
}
