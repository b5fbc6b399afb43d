/*
 * Holds the intellect presenter's log tag and a debug switch that follows the build's DEBUG flag;
 * TAG is an alias of tag.
 */
package story.presenter;

/**
 * @Description: intellect日志Log配置
 */
public final class IntellectLogConfig {

    public static final String tag = "IntellectPresenter";
    public static final String TAG = tag;
    public static final boolean debug = BuildConfig.DEBUG;

    public static final boolean getDebug() {
        return IntellectLogConfig.debug;
    }

    public static final String getTag() {
        return IntellectLogConfig.tag;
    }
}
