package story.presenter;

/** Sends the ad SDK's statistics events on to the app's logger. */
public final class StatisticLogger {
    private StatisticLogger() {
    }

    public static void log(StatisticEvent event) {
        EventBridge.post(event.eventId, event.getBundle());
    }
}
