/*
 * Holds a static debug switch taken from BuildConfig.DEBUG when the class loads, read through
 * isDebug().
 */
package story.presenter;

/**
 * Debug Flag
 */
public final class DebugFlags {
    private static boolean enabled = BuildConfig.DEBUG;

    public static final boolean isDebug() {
        return enabled;
    }
}
