// Stand-in for the Huawei HMS ML Kit's HianalyticsLogProvider (not served): analytics records and
// timers. Nothing is reported anywhere; timers are only kept until they are cancelled.
package com.huawei.hms.mlkit.common.ha;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

public class HianalyticsLogProvider {
    private static final HianalyticsLogProvider INSTANCE = new HianalyticsLogProvider();
    private final Map<String, Long> timers = new HashMap<>();

    public static HianalyticsLogProvider getInstance() {
        return INSTANCE;
    }

    public synchronized void initTimer(String key) {
        timers.put(key, SystemClock.elapsedRealtime());
    }

    public synchronized void reportAndCancelTimer(String key) {
        timers.remove(key);
    }

    public HianalyticsLog logBegin(Context context, Bundle bundle) {
        return new HianalyticsLog();
    }

    public void logEnd(HianalyticsLog log) {
    }
}
