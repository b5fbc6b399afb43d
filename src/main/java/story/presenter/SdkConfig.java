package story.presenter;

import android.content.Context;

/** The ad SDK's view of the app: its context and cloud-config files. */
public final class SdkConfig {
    private SdkConfig() {
    }

    public static Context getContext() {
        return AppContext.getContext();
    }

    /** a value of the cloud-config file fileName ("name.prop") */
    public static String getProp(String fileName, String key, String defaultValue) {
        return AppContext.getProperty(fileName, key, defaultValue);
    }
}
