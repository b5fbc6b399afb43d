package story.presenter;

/**
 * @Description: intellect日志Log配置
 */
public final class IntellectLogConfig {

    private static String tag = "IntellectPresenter";
    /**
     * Intellect logging is enabled only in debug builds, under the tag above.
     */
    private static boolean debug = BuildConfig.DEBUG;

    public static final boolean getDebug() {
        return IntellectLogConfig.debug;
    }

    public static final String getTag() {
        return IntellectLogConfig.tag;
    }
}
