/*
 * Reads version, install and update details from the PackageManager's PackageInfo, giving 0 when
 * the package is not found.
 */
package story.presenter;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public final class PackageUtils {
    private PackageUtils() {
    }

    /**
     * Flag 0 asks for no extra sections, and a missing package yields null instead of the
     * exception.
     */
    private static PackageInfo info(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    @SuppressWarnings("deprecation")
    public static int getVersionCode(Context context) {
        PackageInfo info = info(context, context.getPackageName());
        return info == null ? 0 : info.versionCode;
    }

    /**
     * firstInstallTime and lastUpdateTime are milliseconds since the epoch, so a returned 0 marks
     * an unknown package, not a real time.
     */
    public static long getInstallTime(Context context, String packageName) {
        PackageInfo info = info(context, packageName);
        return info == null ? 0 : info.firstInstallTime;
    }

    public static long getUpdateTime(Context context, String packageName) {
        PackageInfo info = info(context, packageName);
        return info == null ? 0 : info.lastUpdateTime;
    }
}
