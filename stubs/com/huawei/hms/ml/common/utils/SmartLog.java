// Stand-in for the Huawei HMS ML Kit's SmartLog (not served): error logging.
package com.huawei.hms.ml.common.utils;

import android.util.Log;

public final class SmartLog {
    private SmartLog() {
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
