/*
 * Tells whether an object array is null or has no elements.
 */
package story.presenter;

public final class ArrayHelper {
    private ArrayHelper() {
    }

    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }
}
