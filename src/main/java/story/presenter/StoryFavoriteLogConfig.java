/*
 * Supplies the favorite presenter's log tag and a debug flag tied to the build's DEBUG; both are
 * private and read through getters.
 */
package story.presenter;

public final class StoryFavoriteLogConfig {
    private static final boolean debug = BuildConfig.DEBUG;
    private static final String tag = "StoryFavoritePresenter";

    public static final boolean getDebug() {
        return StoryFavoriteLogConfig.debug;
    }

    public static final String getTag() {
        return StoryFavoriteLogConfig.tag;
    }
}
