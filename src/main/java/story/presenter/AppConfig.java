package story.presenter;

/**
 * App-wide switches.
 */
public final class AppConfig {
    /** Debug logging, as in debug builds. */
    public static final boolean DEBUG = BuildConfig.DEBUG;

    private AppConfig() {
    }
}
