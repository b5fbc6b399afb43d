/*
 * Gives the device model and brand name as the system build reports them.
 */
package story.presenter;

import android.content.Context;
import android.os.Build;

public final class DeviceInfo {

    private DeviceInfo() {
    }

    public static String getModel(Context context) {
        return Build.MODEL;
    }

    public static String getBrand(Context context) {
        return Build.BRAND;
    }
}
