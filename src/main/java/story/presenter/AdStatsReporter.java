/*
 * Puts the given values in one Bundle and posts it under AdFlowLogger's event id, beside the flow
 * steps; the elapsed time comes ready-made.
 */
package story.presenter;

import android.os.Bundle;

/** Reports what happened to a shown splash ad (New_OnAdImpression, New_OnAdShowed, New_FailedToDisplay). */
public final class AdStatsReporter {
    private AdStatsReporter() {
    }

    public static void report(String sessionId, String adPositionIds, Long elapsedTime, String name, String placementId,
                              String ecpm, Integer serialIndex) {
        Bundle bundle = new Bundle();
        bundle.putString("sesson_id_s", sessionId);
        bundle.putString("adpos_id_s", adPositionIds);
        // elapsedTime, ecpm and serialIndex may be null; each null leaves its key out, and
        // checking first keeps a null boxed number from being unboxed.
        if (elapsedTime != null) {
            bundle.putLong("take_l", elapsedTime);
        }
        bundle.putString("name_s", name);
        bundle.putString("placement_id_s", placementId);
        if (ecpm != null) {
            bundle.putString("ecpm_s", ecpm);
        }
        if (serialIndex != null) {
            bundle.putInt("serial_index_l", serialIndex);
        }
        EventBridge.post(AdFlowLogger.FLOW_EVENT_ID, bundle);
    }
}
