/*
 * Installs PhoneStateHook handlers on TelephonyManager methods whose names are rebuilt at run time
 * from integer arrays. The first name is hooked with no arguments on every API level, and with an
 * int argument from API 23. The second and third names are hooked in both overloads only from API
 * 26, tagged "imei" for the first two names and "meid" for the third. Each install sits in its own
 * try, so one missing method does not stop the rest.
 */
package privacy;

import android.os.Build;
import android.telephony.TelephonyManager;

import support.HookUtils;

public final class TelephonyIdHook extends HookBase {
    public final static TelephonyIdHook INSTANCE;
    public static final Integer[] IMEI_METHOD_CODES;
    public static final Integer[] IMEI_METHOD_CODES_API26;
    public static final Integer[] MEID_METHOD_CODES;

    // The hooked method names are kept XOR-encoded and decoded here.
    public final void hookTelephony() {
        String mName;
        String mName2;
        String mName3;
        StringBuilder sb = new StringBuilder();
        for (Integer code : IMEI_METHOD_CODES) {
            // Each code is XORed with 1 and taken as one char; the second and third arrays are
            // decoded the same way with keys 2 and 3.
            sb.append((char) (1 ^ code.intValue()));
        }
        mName = sb.toString();
        try {
            HookUtils.hookMethod(TelephonyManager.class, mName, new PhoneStateHook("imei"));
        } catch (Throwable ignored) { }
        // The int-argument overload is hooked only on API 23 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                HookUtils.hookMethod(TelephonyManager.class, mName, Integer.TYPE, new PhoneStateHook("imei"));
            } catch (Throwable ignored) { }
            // The second and third names are hooked only on API 26 and above.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                StringBuilder sb2 = new StringBuilder();
                for (Integer code : IMEI_METHOD_CODES_API26) {
                    sb2.append((char) (code.intValue() ^ 2));
                }
                mName2 = sb2.toString();
                try {
                    HookUtils.hookMethod(TelephonyManager.class, mName2, new PhoneStateHook("imei"));
                } catch (Throwable ignored) {}
                try {
                    HookUtils.hookMethod(TelephonyManager.class, mName2, Integer.TYPE, new PhoneStateHook("imei"));
                } catch (Throwable ignored) {
                }

                StringBuilder sb3 = new StringBuilder();
                for (Integer code : MEID_METHOD_CODES) {
                    sb3.append((char) (code.intValue() ^ 3));
                }
                mName3 = sb3.toString();
                try {
                    HookUtils.hookMethod(TelephonyManager.class, mName3, new PhoneStateHook("meid"));
                } catch (Throwable ignored) {}
                try {
                    HookUtils.hookMethod(TelephonyManager.class, mName3, Integer.TYPE, new PhoneStateHook("meid"));
                } catch (Throwable ignored) {}
            }
        }
    }

    static {
        // The implicit constructor reads none of the arrays, so creating INSTANCE before they are
        // assigned does not affect hookTelephony.
        INSTANCE = new TelephonyIdHook();

        // Each array holds one code per character; changing a value changes the method name looked
        // up, and a failed lookup is swallowed by its try.
        IMEI_METHOD_CODES = new Integer[] {102, 100, 117, 69, 100, 119, 104, 98, 100, 72, 101};
        IMEI_METHOD_CODES_API26 = new Integer[] {101, 103, 118, 75, 111, 103, 107};
        MEID_METHOD_CODES = new Integer[] {100, 102, 119, 78, 102, 106, 103};
    }
}
