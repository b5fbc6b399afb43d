package story.presenter;

/** Uploads the ad SDK's statistics events: through StatisticLogger. */
public final class StatUploader {
    private StatUploader() {
    }

    public static void upload(StatisticEvent event) {
        StatisticLogger.log(event);
    }
}
