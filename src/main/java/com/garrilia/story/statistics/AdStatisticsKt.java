/*
 * Records advertising events (request, impression, close, reward) as one kind of operation event
 * named "ads", with the ad event name carried in the action field. Each public helper fixes its
 * event name and goes through sendAd, which calls the masked logOperation form in EventLogKt.
 */
package com.garrilia.story.statistics;

public final class AdStatisticsKt {
    private static final void sendAd(String scene, String eventName, String from, String resultCode, String trigger) {
        // Mask 6326 nulls from, category, position, type, flag, taskCount and errorCode. The event
        // therefore carries name_s "ads", this from under from_position_s, scene under type_s,
        // resultCode under result_code_s, trigger under trigger_s and eventName under action_s.
        EventLogKt.logOperation$default("ads", null, null, from, null, null, scene, null, resultCode, trigger, eventName, null, null, 6326, null);
    }

    // Each set bit in the mask replaces the matching parameter with null.
    static void sendAd$default(String scene, String eventName, String from, String resultCode, String trigger, int mask, Object marker) {
        // Bits are counted by parameter position, so mask 24 (8 plus 16) nulls resultCode and
        // trigger.
        if ((mask & 1) != 0) {
            scene = null;
        }
        if ((mask & 2) != 0) {
            eventName = null;
        }
        if ((mask & 4) != 0) {
            from = null;
        }
        if ((mask & 8) != 0) {
            resultCode = null;
        }
        if ((mask & 16) != 0) {
            trigger = null;
        }
        sendAd(scene, eventName, from, resultCode, trigger);
    }

    public static final void requestAd(String scene, String from, String resultCode, String trigger) {
        // Only requests carry a caller-supplied resultCode and trigger.
        sendAd(scene, "ad_request", from, resultCode, trigger);
    }

    public static void requestAd$default(String scene, String from, String resultCode, String trigger, int mask, Object marker) {
        if ((mask & 1) != 0) {
            scene = null;
        }
        if ((mask & 2) != 0) {
            from = null;
        }
        if ((mask & 4) != 0) {
            resultCode = null;
        }
        if ((mask & 8) != 0) {
            trigger = null;
        }
        requestAd(scene, from, resultCode, trigger);
    }

    public static final void logAdImpression(String scene, String from) {
        // Mask 24 nulls resultCode and trigger, so impression, close and reward events never send
        // a result code or trigger.
        sendAd$default(scene, "ad_impression", from, null, null, 24, null);
    }

    public static final void logAdClose(String scene, String from) {
        sendAd$default(scene, "ad_close", from, null, null, 24, null);
    }

    public static final void logAdReward(String scene, String from) {
        sendAd$default(scene, "ad_reward", from, null, null, 24, null);
    }
}
