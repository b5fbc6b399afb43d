/*
 * Exposes a single logging switch that follows the build's DEBUG flag.
 */
package story.presenter;

public final class LogFlag {
    private static final boolean enabled = BuildConfig.DEBUG;

    public static final boolean getEnabled() {
        return LogFlag.enabled;
    }
}
