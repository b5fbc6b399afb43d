/*
 * Reads the current network operator's name from the system telephony service; a missing service,
 * a null name or any exception thrown on the way all give an empty string.
 */
package story.presenter;

import android.content.Context;
import android.telephony.TelephonyManager;

public final class TelephonyHelper {

    private TelephonyHelper() {
    }

    /**
     * The network operator's name; "" when there is none.
     */
    public static String getCarrierName(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String name = tm == null ? null : tm.getNetworkOperatorName();
            return name == null ? "" : name;
        } catch (Exception e) {
            return "";
        }
    }
}
