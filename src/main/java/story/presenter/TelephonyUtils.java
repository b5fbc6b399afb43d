/*
 * Answers SIM questions through the system TelephonyManager: whether the SIM is ready, its
 * operator code and its country code. A missing telephony service gives false or null instead of
 * throwing.
 */
package story.presenter;

import android.content.Context;
import android.telephony.TelephonyManager;

public final class TelephonyUtils {
    private TelephonyUtils() {
    }

    private static TelephonyManager manager(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    public static boolean hasSim(Context context) {
        TelephonyManager manager = manager(context);
        // Only SIM_STATE_READY counts; absent, locked and other states give false.
        return manager != null && manager.getSimState() == TelephonyManager.SIM_STATE_READY;
    }

    /** the SIM's MCC+MNC, e.g. "31026", or null */
    public static String getOperator(Context context) {
        TelephonyManager manager = manager(context);
        return manager == null ? null : manager.getSimOperator();
    }

    public static String getSimCountryCode(Context context) {
        TelephonyManager manager = manager(context);
        return manager == null ? null : manager.getSimCountryIso();
    }
}
