/*
 * Tells whether a package is installed by asking the package manager for its info. Any exception,
 * such as the package not being found, counts as not installed.
 */
package presenter;

import android.content.Context;

public final class PackageUtils {

    private PackageUtils() {
    }

    public static boolean isInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
