package story.presenter;

import android.content.Context;

/** Whether the ad SDK records its statistics: the cloud attributes "hulk_record_enabled" and "hulk_analytics_enabled" (1, the default, is on). */
public final class RecordSettings {
    private static final RecordSettings INSTANCE = new RecordSettings();

    private RecordSettings() {
    }

    public static RecordSettings getInstance(Context context) {
        return INSTANCE;
    }

    public boolean isEnabled() {
        return SwitchFacade.getInt("hulk_record_enabled", 1) == 1;
    }

    /** the same as isEnabled */
    public boolean isRecordEnabled() {
        return isEnabled();
    }

    public boolean isAnalyticsEnabled() {
        return isEnabled() && SwitchFacade.getInt("hulk_analytics_enabled", 1) == 1;
    }
}
