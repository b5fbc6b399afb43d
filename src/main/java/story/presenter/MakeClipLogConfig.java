/*
 * Supplies the clip-making log tag and a debug switch that follows the build's DEBUG flag, both
 * read through the two getters.
 */
package story.presenter;

/**
 * @Description: MakeClip 合成日志Log配置
 */
public final class MakeClipLogConfig {

    public static final String tag = "make_clip";
    public static final boolean debug = BuildConfig.DEBUG;

    public static final boolean getDebug() {
        return MakeClipLogConfig.debug;
    }

    public static final String getTag() {
        return MakeClipLogConfig.tag;
    }
}
