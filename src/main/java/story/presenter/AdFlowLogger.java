/*
 * Builds one Bundle per step and posts it through EventBridge under FLOW_EVENT_ID; logDetails adds
 * the strategy and serial size to the common fields.
 */
package story.presenter;

import android.os.Bundle;
import android.os.SystemClock;

/** Reports the steps of a splash waterfall load (New_On*), with the time since its start. */
public final class AdFlowLogger {
    /**
     * AdStatsReporter posts under this id too, with the same key names, so a key changed here must
     * change there.
     */
    static final int FLOW_EVENT_ID = 84029045;

    private AdFlowLogger() {
    }

    private static Bundle bundle(String sessionId, String adPositionIds, long startTime, String name, String detail) {
        Bundle bundle = new Bundle();
        bundle.putString("sesson_id_s", sessionId);
        bundle.putString("adpos_id_s", adPositionIds);
        // startTime must come from SystemClock.elapsedRealtime(): started at 10000 and logged at
        // 10350, take_l is 350 ms.
        bundle.putLong("take_l", SystemClock.elapsedRealtime() - startTime);
        bundle.putString("name_s", name);
        // A null detail leaves the key out instead of storing null.
        if (detail != null) {
            bundle.putString("detail_s", detail);
        }
        return bundle;
    }

    public static void log(String sessionId, String adPositionIds, long startTime, String name, String detail) {
        EventBridge.post(FLOW_EVENT_ID, bundle(sessionId, adPositionIds, startTime, name, detail));
    }

    public static void logDetails(String sessionId, String adPositionIds, long startTime, String name, String detail,
                                  String strategyId, int serialSize) {
        Bundle bundle = bundle(sessionId, adPositionIds, startTime, name, detail);
        bundle.putString("strategy_id_s", strategyId);
        bundle.putInt("serial_size_l", serialSize);
        EventBridge.post(FLOW_EVENT_ID, bundle);
    }
}
