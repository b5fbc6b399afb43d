/*
 * Callback for index changes, with a shared Sentinel marker exposed as DEFAULT.
 */
package trade.hulk2;

public interface IndexListener {
    public static final Sentinel DEFAULT = Sentinel.INSTANCE;

    void onIndexChanged(int index);

    /**
     * Private constructor, so INSTANCE is the only object of this type.
     */
    public static final class Sentinel {
        static final Sentinel INSTANCE = new Sentinel();

        private Sentinel() {
        }
    }
}
