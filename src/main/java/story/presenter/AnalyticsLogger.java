package story.presenter;

import android.os.Bundle;

/** Writes statistics events under one tag. */
public interface AnalyticsLogger {
    void logEvent(int eventId, Bundle params);
}
