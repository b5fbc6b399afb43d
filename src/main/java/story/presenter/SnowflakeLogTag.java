/*
 * Holds the fixed tag that SnowflakeVhsTransition passes to Log.d for its debug messages.
 */
package story.presenter;

public final class SnowflakeLogTag {
    private static final String TAG = "Snowflakes_t";

    public static final String getTag() {
        return TAG;
    }
}
