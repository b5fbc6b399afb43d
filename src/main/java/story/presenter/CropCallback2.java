/*
 * Reports a crop's start, its progress and its end; onStop carries an error text, or an empty one
 * on a normal finish.
 */
package story.presenter;

public interface CropCallback2 {
    void onStart();

    void onStatus(int progress);

    /**
     * msg is empty when the crop finished normally.
     */
    void onStop(String msg);

    final class CropCallbackDefaults {
        /**
         * Bit 1 of mask replaces msg with an empty string, and a non-null marker throws.
         */
        public static void defaultOnStop(CropCallback2 callback, String msg, int mask, Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: onStop");
            }
            if ((mask & 1) != 0) {
                msg = "";
            }
            callback.onStop(msg);
        }
    }
}
