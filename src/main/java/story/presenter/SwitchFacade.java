package story.presenter;

import java.io.File;
import java.util.Map;

/**
 * The app's remote switches: values of the cloud attribute file, or of a named cloud-config file,
 * with the given default when absent.
 */
public final class SwitchFacade {
    public static final SwitchFacade INSTANCE = new SwitchFacade();
    public static final SwitchFacade impl = INSTANCE;

    private SwitchFacade() {
    }

    public static String getStringValue(String key, String defaultValue) {
        return AppContext.getCloudAttribute(key, defaultValue);
    }

    public static int getInt(String key, int defaultValue) {
        try {
            return Integer.parseInt(getStringValue(key, String.valueOf(defaultValue)).trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /** a value of the cloud-config file fileName ("name.prop") */
    public String getStringValue(String fileName, String key, String defaultValue) {
        return AppContext.getProperty(fileName, key, defaultValue);
    }

    /** where the cloud's file list (cloud.BflTask) keeps a downloaded config file of that name */
    public static File getCacheFile(String name) {
        return new File(AppContext.getContext().getFilesDir(), name);
    }

    /** hears that the attributes of a module changed */
    public interface EventCallback {
        void onAttributeUpdate(String moduleName, Map<String, String> attributes);
    }
}
