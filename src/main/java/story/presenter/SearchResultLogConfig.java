/*
 * Holds the search result page's log tag and a debug switch tied to the build's DEBUG flag,
 * exposed through getters.
 */
package story.presenter;

/**
 * @Description: 搜索结果页Log配置
 */
public final class SearchResultLogConfig {

    public static final boolean debug = BuildConfig.DEBUG;
    public static final String TAG = "search_result_p";

    public static final boolean getDebug() {
        return SearchResultLogConfig.debug;
    }

    public static final String getTag() {
        return SearchResultLogConfig.TAG;
    }
}
