package story.presenter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Null-tolerant list helpers: a null list stands for "none".
 */
public final class CollectionUtils {
    private CollectionUtils() {
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /** A new list with the first list's items, then the second's; null when both are null. */
    public static <T> List<T> merge(List<T> first, List<T> second) {
        if (first == null && second == null) {
            return null;
        }
        List<T> merged = new ArrayList<>();
        if (first != null) {
            merged.addAll(first);
        }
        if (second != null) {
            merged.addAll(second);
        }
        return merged;
    }
}
