/*
 * Treats a null map and a map with no entries alike as empty.
 */
package story.presenter;

import java.util.Map;

public final class EmptyChecks {
    private EmptyChecks() {
    }

    public static boolean isNullOrEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }
}
