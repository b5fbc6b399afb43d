/*
 * Closes a Closeable, doing nothing for null and swallowing any exception from close; close is an
 * alias of closeQuietly.
 */
package story.presenter;

import java.io.Closeable;

public final class StreamCloser {

    private StreamCloser() {
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Exception ignored) {
        }
    }

    public static void close(Closeable closeable) {
        closeQuietly(closeable);
    }
}
