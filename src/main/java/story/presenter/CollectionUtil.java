package story.presenter;

import com.google.common.base.Predicate;

/** Small lookups over collections. */
public final class CollectionUtil {
    private CollectionUtil() {
    }

    /** the first element the predicate accepts, or null */
    public static <T> T find(Iterable<T> items, Predicate<? super T> predicate) {
        if (items == null) {
            return null;
        }
        for (T item : items) {
            if (predicate.apply(item)) {
                return item;
            }
        }
        return null;
    }
}
