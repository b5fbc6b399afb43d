/*
 * Fixed debug switch and log tag for the paper-animation code; with enabled false, log calls
 * guarded by isEnabled are skipped.
 */
package story.presenter;

public final class TearPaperDebug {
    private static final String tag;
    private static final boolean enabled;

    static {
        tag = "TearPaper_t";
        enabled = false;
    }

    public static final boolean isEnabled() {
        return enabled;
    }

    public static final String getTag() {
        return tag;
    }
}
