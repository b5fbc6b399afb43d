/*
 * Stand-in for an obfuscated class of the maker's common net library (org.obvabex.common.net, not
 * served) that many callers use directly: a() tells whether a network is up, c() its type.
 */
package org.obvabex.common.net;

import android.content.Context;

public final class a {
    private a() {
    }

    public static boolean a(Context context) {
        return NetworkUtils.isNetworkAvailable(context);
    }

    public static byte c(Context context) {
        return NetworkUtils.getNetworkType(context);
    }
}
