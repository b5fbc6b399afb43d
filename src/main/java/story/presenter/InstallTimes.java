/*
 * Reads the app's first-install and last-update times from PackageManager, in milliseconds since
 * the epoch; any failure gives 0.
 */
package story.presenter;

import android.content.Context;

public final class InstallTimes {

    private InstallTimes() {
    }

    public static long getInstallTime(Context context) {
        try {
            // Equal to lastUpdateTime until the app is updated for the first time.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
        } catch (Exception e) {
            return 0L;
        }
    }

    public static long getUpdateTime(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).lastUpdateTime;
        } catch (Exception e) {
            return 0L;
        }
    }
}
