package story.presenter;

/** The build's settings: a release build. */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "cn.prime.story.android";
    public static final String VERSION_NAME = "1.3.2.101.1001";

    private BuildConfig() {
    }
}
