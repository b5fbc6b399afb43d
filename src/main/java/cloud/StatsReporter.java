/*
 * Builds Bundle events about cloud requests, downloads and publishes, and passes them to
 * AppContext.logEvent under logTag. Most reporters go through sendBundle, whose sampled flag
 * decides whether ReportFilter may drop the event. sendIfEnabled is a separate path gated by
 * CloudCore's strategy. Whether sampling applies is read once from CloudCore and cached in
 * enabledState for the rest of the process.
 */
package cloud;

import android.os.Bundle;

import story.presenter.AppContext;
import story.presenter.CloudStrategy;
import story.presenter.ReportFilter;
import story.presenter.StringCodec;

public final class StatsReporter {

    private static final String logTag = StringCodec.decode(new byte[]{});

    public static final StatsReporter instance = new StatsReporter();
    private StatsReporter() {}

    public static final String getLogTag() { return StatsReporter.logTag; }

    /**
     * -1 means not yet read; after the first isEnabled call it keeps the value from CloudCore, so
     * later changes to that setting are not seen.
     */
    private static int enabledState = -1;

    public static final String getSourceFlag(org.cloud.library.core.model.CloudRequest request) {
        // Turns the request config's boolean sourceFlag into "1" or "0" for the source_s field.
        return request.config.sourceFlag ? "1" : "0";
    }

    public static void sendIfEnabled(Bundle bundle) {
        org.cloud.library.core.CloudCore core = org.cloud.library.core.CloudCore.INSTANCE;
        CloudStrategy strategy = org.cloud.library.core.CloudCore.getStrategy();
        // A null strategy counts as disabled, so nothing is logged.
        if (strategy != null && strategy.isEnabled()) {
            AppContext.logEvent(logTag, 67247477, bundle);
        }
    }

    public static void sendBundle(final Bundle bundle, boolean sampled) {
        // An event is sent when it is unsampled, when sampling is off, or when ReportFilter
        // accepts it; only a sampled event with sampling on can be dropped. For example,
        // sendBundle(b, false) always logs.
        if (!sampled || !isEnabled() || ReportFilter.accept(AppContext.getContext(), 1)) {
            AppContext.logEvent(logTag, 84045941, bundle);
        }
    }

    private static boolean isEnabled() {
        if (enabledState == -1) {
            org.cloud.library.core.CloudCore core = org.cloud.library.core.CloudCore.INSTANCE;
            // Any value other than 1 makes isEnabled false, and every sampled event is then sent
            // without filtering; 1 is also the fallback when the key is missing.
            enabledState = org.cloud.library.core.CloudCore.getInt("", 1);
        }
        return enabledState == 1;
    }

    public static void reportCount(org.cloud.library.core.model.CloudRequest request, int count) {
        Bundle bundle = new Bundle();
        bundle.putString("action_s", "");
        bundle.putString("source_s", getSourceFlag(request));
        bundle.putInt("count_l", count);
        sendBundle(bundle, true);
    }

    public static void reportCountWithName(org.cloud.library.core.model.CloudRequest request,
            String title, int version, int mgrVersion) {
        Bundle bundle = new Bundle();
        bundle.putString("action_s", "");
        bundle.putString("source_s", getSourceFlag(request));
        // name_s is the only field omitted when its value is null; the others are always written.
        if (title != null) bundle.putString("name_s", title);
        bundle.putInt("count_l", version);
        bundle.putInt("number_l", mgrVersion);
        sendBundle(bundle, true);
    }

    public static void reportSuccess(org.cloud.library.core.model.CloudRequest request, int timestamp) {
        Bundle bundle = new Bundle();
        bundle.putString("action_s", "");
        bundle.putString("source_s", getSourceFlag(request));
        bundle.putInt("count_l", timestamp);
        sendBundle(bundle, true);
    }

    public static void reportFailure(org.cloud.library.core.model.CloudRequest request, int errorCode) {
        Bundle bundle = new Bundle();
        bundle.putString("action_s", "");
        bundle.putString("source_s", getSourceFlag(request));
        bundle.putInt("count_l", errorCode);
        sendBundle(bundle, true);
    }

    public static void reportNumberPublish(org.cloud.library.core.model.CloudRequest request,
            int publishTime, int ruleCount) {
        Bundle bundle = new Bundle();
        bundle.putString("action_s", "");
        bundle.putString("source_s", getSourceFlag(request));
        bundle.putInt("count_l", publishTime);
        // number_l comes from AppContext.isFeatureEnabled() at send time, as 1 or 0, not from an
        // argument.
        bundle.putInt("number_l", AppContext.isFeatureEnabled() ? 1 : 0);
        bundle.putInt("publish_time_l", ruleCount);
        // Sent unsampled, so ReportFilter is never consulted and this event is always logged.
        sendBundle(bundle, false);
    }

    public static void reportDuration(String moduleKey, String eventId,
            long duration, int sourceCode) {
        Bundle bundle = new Bundle();
        bundle.putString("action_s", "");
        bundle.putString("name_s", moduleKey);
        bundle.putInt("number_l", sourceCode);
        bundle.putString("", eventId);
        // PreloadScheduler passes differences of SystemClock.elapsedRealtime(), so those durations
        // are in milliseconds.
        bundle.putLong("duration_l", duration);
        sendBundle(bundle, true);
    }

    public static void reportNamed(int count, String name, String key) {
        Bundle bundle = new Bundle();
        bundle.putString("action_s", "");
        bundle.putString("source_s", name);
        bundle.putString("name_s", key);
        bundle.putInt("count_l", count);
        sendBundle(bundle, true);
    }

    public static void reportPublish(org.cloud.library.core.model.CloudRequest request, long receiveTime,
            ModuleRecord moduleInfo, EventParam event) {
        Bundle bundle = new Bundle();
        bundle.putString("action_s", "");
        bundle.putString("source_s", getSourceFlag(request));
        bundle.putString("name_s", moduleInfo.moduleName);
        bundle.putString("key_s", event.key);
        bundle.putString("value_s", event.value);
        bundle.putLong("publish_time_l", moduleInfo.firstTime);
        // The cost is receiveTime minus firstTime, or 0 when firstTime is 0; for example,
        // firstTime 1000 and receiveTime 1600 give 600.
        bundle.putLong("receive_time_cost_l",
                moduleInfo.firstTime != 0 ? receiveTime - moduleInfo.firstTime : 0);
        // Also unsampled, so every publish event is logged regardless of ReportFilter.
        sendBundle(bundle, false);
    }
}
