/*
 * Reads the device's ANDROID_ID from the secure settings through the context's content resolver.
 */
package story.presenter;

import android.content.Context;
import android.provider.Settings;

public final class DeviceSettings {
    private DeviceSettings() {
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
