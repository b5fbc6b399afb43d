/*
 * Reads per-slot device ids through a multi-SIM telephony service, found only by its service name
 * "phone_msim" and by reflection. The constructor resolves the service, its class, and whether
 * multi-SIM is enabled. getDeviceIds then queries slots 0 and 1 only if the class was found and
 * the state is not 0.
 */
package story.presenter;

import android.content.Context;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

public final class MsimInfo {

    private final Object telephonyManager;
    private final Class<?> msimClass;
    /**
     * 1 when the service reports multi-SIM enabled, 0 when it reports it disabled, and -1 when the
     * service, class or call is missing.
     */
    private final int multiSimState;

    public final boolean isAvailable() {
        return msimClass != null;
    }

    public final List<String> getDeviceIds() {
        // An unknown state of -1 still goes ahead, and the reflective calls decide the result; any
        // failure gives null.
        if (msimClass == null || multiSimState == 0) return null;
        try {
            final Method getDeviceId = msimClass.getMethod("getDeviceId", int.class);
            return Arrays.asList(
                    (String) getDeviceId.invoke(telephonyManager, 0),
                    (String) getDeviceId.invoke(telephonyManager, 1));
        } catch (Exception ignore) {
        }
        return null;
    }

    public MsimInfo(Context context) {
        telephonyManager = context.getSystemService("phone_msim");
        if (telephonyManager != null) {
            Class<?> msimClass;
            try {
                msimClass = Class.forName("android.telephony.MSimTelephonyManager");
            } catch (ClassNotFoundException ignore) {
                msimClass = null;
            }
            this.msimClass = msimClass;
            int multiSimState = -1;
            try {
                // If msimClass is null, or the call returns null, this line throws and the catch
                // keeps the state at -1.
                Boolean status = (Boolean) msimClass.getMethod("isMultiSimEnabled").invoke(telephonyManager);
                multiSimState = status ? 1 : 0;
            } catch (Exception ignore) {
            }
            this.multiSimState = multiSimState;
        } else {
            this.msimClass = null;
            this.multiSimState = -1;
        }
    }
}
