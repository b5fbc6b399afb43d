/*
 * Reads device ids for two SIM slots through reflection on vendor telephony classes. The
 * constructor reads both slot numbers as static int constants. It tries one internal class first,
 * and a second class only when the first lacks the slot-1 constant. getDeviceIds builds a
 * TelephonyManagerEx for the stored context and calls getDeviceId with each slot number. Every
 * failure turns into -1 or null.
 */
package story.presenter;

import android.content.Context;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

public final class MtkSimInfo {

    private final Context context;
    /**
     * This is -1 when neither class supplies GEMINI_SIM_1.
     */
    private final int simSlot1;
    /**
     * This is also -1 when the class that supplied slot 1 lacks GEMINI_SIM_2.
     */
    private final int simSlot2;

    public final boolean hasSim() {
        return simSlot1 >= 0;
    }

    /**
     * hasSim is not checked, so with -1 slots the calls still run and a failure yields null. Each
     * call builds a new TelephonyManagerEx.
     */
    public final List<String> getDeviceIds() {
        try {
            final Class<?> cls = Class.forName("com.mediatek.telephony.TelephonyManagerEx");
            Object telephonyManager = cls.getDeclaredConstructor(Context.class).newInstance(context);
            return invokeDeviceIds(cls, telephonyManager, "getDeviceId");
        } catch (Exception ignore) {
        }
        return null;
    }

    private List<String> invokeDeviceIds(Class<?> cls, Object telephonyManager, String methodName) {
        try {
            final Method getDeviceId = cls.getMethod(methodName, int.class);
            // Arrays.asList gives a fixed-size two-element list in which either id may be null.
            return Arrays.asList(
                    (String) getDeviceId.invoke(telephonyManager, simSlot1),
                    (String) getDeviceId.invoke(telephonyManager, simSlot2));
        } catch (Exception ignore) {
        }
        return null;
    }

    public MtkSimInfo(Context context) {
        this.context = context;
        final String FN = "com.android.internal.telephony.Phone";
        int simSlot1 = readStaticInt(FN, "GEMINI_SIM_1");
        int simSlot2;
        // If Phone declares GEMINI_SIM_1, PhoneConstants is never consulted, even when Phone lacks
        // GEMINI_SIM_2.
        if (simSlot1 >= 0) {
            this.simSlot1 = simSlot1;
            simSlot2 = readStaticInt(FN, "GEMINI_SIM_2");
        } else {
            final String FN2 = "com.android.internal.telephony.PhoneConstants";
            simSlot1 = readStaticInt(FN2, "GEMINI_SIM_1");
            if (simSlot1 >= 0) {
                this.simSlot1 = simSlot1;
                simSlot2 = readStaticInt(FN2, "GEMINI_SIM_2");
            } else {
                this.simSlot1 = -1;
                simSlot2 = -1;
            }
        }
        this.simSlot2 = simSlot2;
    }

    private static int readStaticInt(String className, String fieldName) {
        try {
            final Field field = Class.forName(className).getField(fieldName);
            field.setAccessible(true);
            // A missing class or field, or a field that cannot be unboxed to int, throws; each
            // such case returns -1.
            return (int) field.get(null);
        } catch (Exception ignore) {
        }
        return -1;
    }
}
