/* Stand-in for ByteDance's AppLog and the UROI statistics SDKs (not served): they take their settings and record nothing. */
package com.bytedance.applog;

import android.content.Context;
import android.util.Log;

public final class AppLog {
    private static boolean enableLog;

    public static void setEnableLog(boolean enable) {
        enableLog = enable;
    }

    public static void init(Context context, InitConfig config) {
        if (enableLog) {
            Log.d("AppLog", "init " + config);
        }
    }
}
