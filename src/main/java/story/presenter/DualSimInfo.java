/*
 * Reports how many phone slots the device has and, when there are several, reads a device id for
 * each slot. The constructor fixes the count once: from TelephonyManager on API 23 and later, or
 * from the subscription maximum before that. Both public methods depend on that count.
 */
package story.presenter;

import android.content.Context;
import android.os.Build;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public final class DualSimInfo {

    private final TelephonyManager telephonyManager;
    /**
     * This is -1 when the older lookup fails, so hasMultipleSims is false and getDeviceIds returns
     * null.
     */
    public final int phoneCount;

    public DualSimInfo(Context context) {
        telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        phoneCount = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                ? telephonyManager.getPhoneCount()
                : getActiveSubscriptionInfoCountMax(context);
    }

    /**
     * Any Error from the lookup, such as a missing class or method on an older platform, becomes
     * -1 instead of propagating.
     */
    private static int getActiveSubscriptionInfoCountMax(Context context) {
        try {
            return SubscriptionManager.from(context).getActiveSubscriptionInfoCountMax();
        } catch (Error e) {
            return -1;
        }
    }

    public final boolean hasMultipleSims() {
        return phoneCount > 1;
    }

    public final List<String> getDeviceIds() {
        // A count of one, zero or -1 gives null, not an empty list.
        if (phoneCount <= 1) return null;
        ArrayList<String> deviceIds = new ArrayList<>(phoneCount);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (int i = 0; i < phoneCount; i++) {
                deviceIds.add(telephonyManager.getDeviceId(i));
            }
        } else {
            // Before API 23 the indexed getDeviceId is found by reflection. If the lookup or a
            // call fails, the ids collected so far are returned, which may be an empty list.
            try {
                Method getDeviceId = TelephonyManager.class.getMethod("getDeviceId", int.class);
                for (int i = 0; i < phoneCount; i++) {
                    deviceIds.add((String) getDeviceId.invoke(telephonyManager, i));
                }
            } catch (Exception ignore) {
            }
        }
        return deviceIds;
    }
}
