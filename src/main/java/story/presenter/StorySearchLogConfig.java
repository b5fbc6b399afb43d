/*
 * Holds the search presenter's log tag and a debug switch that follows the build's DEBUG flag,
 * both also read through two getters.
 */
package story.presenter;

/**
 * @Description: 搜索Log配置
 */
public final class StorySearchLogConfig {

    public static final boolean debug = BuildConfig.DEBUG;
    public static final String tag = "StorySearchPresenter";

    public static final boolean getDebug() {
        return StorySearchLogConfig.debug;
    }

    public static final String getTag() {
        return StorySearchLogConfig.tag;
    }
}
