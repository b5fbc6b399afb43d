/* Stand-in for the maker's common net library (org.obvabex.common.net, not served). */
package org.obvabex.common.net;

import android.content.Context;

public final class NetUtils {
    private NetUtils() {
    }

    public static boolean getIsNetworkOk(Context context) {
        return NetworkUtils.isNetworkAvailable(context);
    }
}
