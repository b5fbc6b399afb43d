/*
 * Stand-in for the maker's common network helpers (org.obvabex.common.net, not served): the
 * network state from ConnectivityManager.
 */
package org.obvabex.common.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public final class NetworkStateUtils {
    private NetworkStateUtils() {
    }

    /**
     * -1: no network; 2: Wi-Fi; 3: 2G; 4: 3G; 8: 4G; 9: 5G; 0: another kind.
     */
    @SuppressWarnings("deprecation")
    public static byte getNetworkState(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return -1;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return 2;
        }
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return 0;
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
                return 3;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return 8;
            case TelephonyManager.NETWORK_TYPE_NR:
                return 9;
            default:
                return 4;
        }
    }
}
