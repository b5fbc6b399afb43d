/*
 * Opens SubscriptionH5Activity with the same three extras ("from", "id" and the boolean
 * "flag_start") in four ways. It can be a plain start from any Context, a start for result from an
 * Activity, the same with "url" and "path" media strings added, or a start for result from a
 * Fragment. A null from or id is passed through as a null extra.
 */
package defPackage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import kotlin.jvm.internal.Intrinsics;

public final class DetailNavigator {
    public static final void startDetail(Context context, String from, String id, boolean autoStartPro) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intent intent = new Intent(context, SubscriptionH5Activity.class);
        intent.putExtra("from", from);
        intent.putExtra("id", id);
        intent.putExtra("flag_start", autoStartPro);
        context.startActivity(intent);
    }

    public static final void startDetailForResult(Activity activity, String from, String id, int requestCode, boolean autoStartPro) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intent intent = new Intent(activity, SubscriptionH5Activity.class);
        intent.putExtra("from", from);
        intent.putExtra("id", id);
        intent.putExtra("flag_start", autoStartPro);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * mediaUrl and mediaPath go under "url" and "path"; the result comes back to the activity's
     * onActivityResult under requestCode.
     */
    public static final void startDetailForResultWithMedia(Activity activity, String from, String id, int requestCode, boolean autoStartPro, String mediaUrl, String mediaPath) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intent intent = new Intent(activity, SubscriptionH5Activity.class);
        intent.putExtra("from", from);
        intent.putExtra("id", id);
        intent.putExtra("flag_start", autoStartPro);
        intent.putExtra("url", mediaUrl);
        intent.putExtra("path", mediaPath);
        activity.startActivityForResult(intent, requestCode);
    }

    public static final void startDetailFromFragment(Fragment fragment, String from, String id, int requestCode, boolean autoStartPro) {
        Intrinsics.checkNotNullParameter(fragment, "fragment");
        // The fragment's host activity supplies the context, but fragment.startActivityForResult
        // routes the result to this fragment's onActivityResult rather than the activity's.
        Intent intent = new Intent((Context) fragment.getActivity(), SubscriptionH5Activity.class);
        intent.putExtra("from", from);
        intent.putExtra("id", id);
        intent.putExtra("flag_start", autoStartPro);
        fragment.startActivityForResult(intent, requestCode);
    }
}
