/*
 * Says whether a stack trace array is null or has no frames.
 */
package story.presenter;

public final class StackTraceUtils {
    private StackTraceUtils() {
    }

    public static boolean isEmpty(StackTraceElement[] stackTrace) {
        return stackTrace == null || stackTrace.length == 0;
    }
}
