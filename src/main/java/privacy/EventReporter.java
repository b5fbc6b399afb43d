/*
 * Reports an event with a name, action, result code and up to three optional strings through
 * AppContext.reportEvent, but only when SampleGate.isSampled admits it at a rate read from a cloud
 * attribute. The static logEvent turns a bitmask call into nulls for chosen optionals and forwards
 * to the instance method, which builds a Bundle and leaves out null optionals entirely.
 */
package privacy;

import android.content.Context;
import android.os.Bundle;

import story.presenter.AppContext;
import support.SampleGate;

public final class EventReporter {
    /**
     * Shared instance used as the receiver for the static overload.
     */
    public final static EventReporter instance = new EventReporter();

    // Each optional value whose bit is set in defaultsMask is passed on as null.
    public static void logEvent(EventReporter reporter, Context c, String name, String action, String resultCode, String type, String category, String flag, int defaultsMask) {
        // For example defaultsMask 0x30 nulls type and category but keeps flag; bits other than
        // 0x10, 0x20 and 0x40 have no effect.
        reporter.logEvent(c, name, action, resultCode,
                (defaultsMask & 0x10) != 0 ? null : type,
                (defaultsMask & 0x20) != 0 ? null : category,
                (defaultsMask & 0x40) != 0 ? null : flag);
    }

    public final void logEvent(Context c, String name, String action, String resultCode, String type, String category, String flag) {
        // Sample rate comes from cloud config, clamped to 0..100; values above 100 fall back to 100.
        int sampleRate = 100;
        try {
            String v = AppContext.getCloudAttribute("fPcXKhO", "100");
            // A non-numeric value throws here and, as the catch ignores it, the rate stays 100;
            // "-5" ends as 0 and "40" as 40.
            int sr = Integer.parseInt(v);
            if (sr <= 100) {
                sampleRate = sr;
                if (sr < 0) {
                    sampleRate = 0;
                }
            }
        } catch (Throwable ignored) {}
        // When the gate rejects the event, no bundle is built and nothing is sent.
        if (SampleGate.isSampled(c, sampleRate)) {
            Bundle b = new Bundle();
            b.putString("name_s", name);
            b.putString("action_s", action);
            b.putString("result_code_s", resultCode);
            // Optional keys are added only when non-null, so an absent value leaves no key at all
            // rather than a null entry.
            if (type != null) {
                b.putString("type_s", type);
            }
            if (category != null) {
                b.putString("category_s", category);
            }
            if (flag != null) {
                b.putString("flag_s", flag);
            }
            AppContext.reportEvent("PsSdk", 67244405, b);
        }
    }
}
