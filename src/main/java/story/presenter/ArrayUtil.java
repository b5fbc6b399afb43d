/*
 * Reports true for a null array and for one of length zero.
 */
package story.presenter;

public final class ArrayUtil {
    private ArrayUtil() {
    }

    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }
}
