/*
 * Creates one process-wide DefaultAdSdkProvider on the first getInstance call, using
 * double-checked locking on a volatile field so concurrent first calls build only one.
 */
package story.presenter;

public abstract class AdSdkProvider {

    private static volatile AdSdkProvider instance;

    private static final Object instanceLock = new Object();

    public static AdSdkProvider getInstance() {
        if (instance == null) {
            synchronized (instanceLock) {
                if (instance == null) {
                    instance = createDefault();
                }
            }
        }
        return instance;
    }

    public abstract String getSdkName();

    private static AdSdkProvider createDefault() {
        return new DefaultAdSdkProvider();
    }
}
