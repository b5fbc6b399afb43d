/* Stand-in for ByteDance's AppLog and the UROI statistics SDKs (not served): they take their settings and record nothing. */
package story.presenter;

import android.content.Context;
import android.util.Log;

/** The UROI statistics SDK, under the name the app calls it by. */
public final class UroiSdk {
    private static boolean debug;

    public static void init(Context context, String aid) {
        if (debug) {
            Log.d("UroiSdk", "init " + aid);
        }
    }

    public static void setDebug(boolean enable) {
        debug = enable;
    }
}
