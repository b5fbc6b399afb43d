/*
 * Stand-in for the push SDK's process-name helper (not served): the name of the running process,
 * read from /proc/self/cmdline.
 */
package story.presenter;

import java.io.FileInputStream;
import java.io.IOException;

public final class ProcessNameProvider {
    private static String name;

    private ProcessNameProvider() {
    }

    public static synchronized String getCurrentProcessName() {
        if (name == null) {
            byte[] buffer = new byte[256];
            int length = 0;
            try (FileInputStream in = new FileInputStream("/proc/self/cmdline")) {
                int read;
                while (length < buffer.length && (read = in.read()) > 0) {
                    buffer[length++] = (byte) read;
                }
            } catch (IOException ignored) {
            }
            name = new String(buffer, 0, length).trim();
        }
        return name;
    }
}
