/* Stand-in for the maker's common net library (org.obvabex.common.net, not served). */
package org.obvabex.common.net;

import android.content.Context;

public final class NetworkUtil {
    private NetworkUtil() {
    }

    public static boolean isNetworkAvailable(Context context) {
        return NetworkUtils.isNetworkAvailable(context);
    }
}
