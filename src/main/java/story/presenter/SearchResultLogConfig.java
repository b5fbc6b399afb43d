package story.presenter;

/**
 * @Description: 搜索结果页Log配置
 */
public final class SearchResultLogConfig {

    /**
     * Search result logging is enabled only in debug builds, under the tag below.
     */
    private static final boolean debug = BuildConfig.DEBUG;
    private static final String tag = "search_result_p";

    public static final boolean getDebug() {
        return SearchResultLogConfig.debug;
    }

    public static final String getTag() {
        return SearchResultLogConfig.tag;
    }
}
