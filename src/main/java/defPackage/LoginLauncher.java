/*
 * Opens AccountLoginActivity for a result, from either an Activity or a Fragment, passing the
 * caller's origin as the "from" extra. Every overload funnels into the three-argument startLogin
 * or startLoginFromFragment. Those return without doing anything when there is no host activity or
 * the host is finishing. The mask overloads replace an argument with its default when the matching
 * bit is set.
 */
package defPackage;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import kotlin.jvm.internal.Intrinsics;
import story.presenter.BuildConfig;

public final class LoginLauncher {
    private static final String loginAction = "login_ac";
    private static final boolean debugEnabled;

    static {
        debugEnabled = BuildConfig.DEBUG;
    }

    /**
     * Bit 2 resets the request code to 111 and bit 4 resets the source to "". For example, mask 6
     * applies both defaults; marker is ignored.
     */
    public static void startLogin(Activity activity, int requestCode, String source, int mask, Object marker) {
        if ((mask & 2) != 0) {
            requestCode = 111;
        }
        if ((mask & 4) != 0) {
            source = "";
        }
        startLogin(activity, requestCode, source);
    }

    public static void startLogin(Activity activity) {
        startLogin(activity, 111, "");
    }

    public static final void startLogin(Activity activity, int requestCode, String from) {
        // Here "from" must be non-null, unlike on the fragment path, where null is passed through.
        Intrinsics.checkNotNullParameter(from, "from");
        if (activity == null) {
            return;
        }
        if (activity.isFinishing()) {
            return;
        }
        Intent intent = new Intent(activity, AccountLoginActivity.class);
        intent.putExtra("from", from);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startLoginFromFragment(Fragment fragment, String from, int requestCode, int mask, Object marker) {
        // The bit meanings are swapped relative to startLogin: here bit 2 clears "from" to null
        // and bit 4 sets the request code to 111.
        if ((mask & 2) != 0) {
            from = null;
        }
        if ((mask & 4) != 0) {
            requestCode = 111;
        }
        startLoginFromFragment(fragment, from, requestCode);
    }

    public static void startLoginFromFragment(Fragment fragment, String from) {
        startLoginFromFragment(fragment, from, 111);
    }

    public static final void startLoginFromFragment(Fragment fragment, String from, int requestCode) {
        FragmentActivity activity = fragment == null ? null : fragment.getActivity();
        if (activity == null) {
            return;
        }
        if (activity.isFinishing()) {
            return;
        }
        Intent intent = new Intent(activity, AccountLoginActivity.class);
        intent.putExtra("from",from);
        // Because the launch goes through the fragment, the result is delivered to the fragment's
        // onActivityResult.
        fragment.startActivityForResult(intent, requestCode);
    }

    public static final String getLoginAction() {
        return loginAction;
    }

    public static final boolean isDebugEnabled() {
        return debugEnabled;
    }
}
