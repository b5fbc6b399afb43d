/*
 * Keeps one static Reporter set through setReporter, which rejects null and otherwise replaces any
 * earlier reporter.
 */
package org.zenbeno.alexcommonproxy;

import java.util.HashMap;

public class AlexReporterProxy {
    private static AlexReporterProxy.Reporter reporter;
    private static HashMap<String, Object> attributes = new HashMap<>();

    public static void setReporter(AlexReporterProxy.Reporter ar) {
        if (ar == null) {
            throw new IllegalArgumentException("ProxyAlexReporter can not be empty");
        } else {
            reporter = ar;
        }
    }

    /**
     * Marker type with no methods.
     */
    public interface Reporter {
    }
}
