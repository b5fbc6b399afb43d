/*
 * Stand-in for the maker's common network helpers (org.obvabex.common.net, not served).
 */
package org.obvabex.common.net;

import android.content.Context;

public final class b {
    private b() {
    }

    /** whether a network is up */
    public static boolean a(Context context) {
        return NetworkStateUtils.getNetworkState(context) != -1;
    }
}
