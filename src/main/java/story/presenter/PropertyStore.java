package story.presenter;

import android.content.Context;

/** Values the cloud config sets for the ad SDKs (ids, channels): the file "hulk_properties.prop". */
public final class PropertyStore {
    private static final PropertyStore INSTANCE = new PropertyStore();

    private PropertyStore() {
    }

    public static PropertyStore getInstance(Context context) {
        return INSTANCE;
    }

    /** the value, or null when the config has none */
    public String getString(String key) {
        return AppContext.getProperty("hulk_properties.prop", key, null);
    }
}
