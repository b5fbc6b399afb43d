package story.presenter;

import android.os.Bundle;

/** A statistics event of the ad SDK: an event id and its fields. */
public class StatisticEvent {
    public final int eventId;
    private Bundle bundle = new Bundle();

    public StatisticEvent(int eventId) {
        this.eventId = eventId;
    }

    public void setBundle(Bundle bundle) {
        this.bundle = bundle;
    }

    public Bundle getBundle() {
        return bundle;
    }
}
