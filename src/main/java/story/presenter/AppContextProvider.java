package story.presenter;

import android.content.Context;

import org.cloud.library.core.CloudCore;

/**
 * The application context and the cloud-delivered .prop configs, for code that runs outside any
 * screen.
 */
public final class AppContextProvider {

    public interface ConfigListener {
        void onConfigChanged(String fileName);
    }

    private AppContextProvider() {
    }

    public static Context getContext() {
        return AppContext.getContext();
    }

    public static Context getApplicationContext() {
        return AppContext.getContext().getApplicationContext();
    }

    public static String getConfig(String fileName, String key, String defaultValue) {
        return new PropertyConfig(getContext(), fileName, "UTF-8", true).getString(key, defaultValue);
    }

    /**
     * Calls the listener whenever the cloud delivers a new copy of fileName.
     */
    public static void addConfigListener(final ConfigListener listener, final String fileName) {
        CloudCore.addFileListener(new CloudCore.FileListener() {
            @Override
            public void onFileUpdated(String updated) {
                if (fileName.equals(updated)) {
                    listener.onConfigChanged(updated);
                }
            }
        });
    }

    /**
     * Background work such as patch updates runs only after the user accepted the privacy terms.
     */
    public static boolean isAllowed() {
        return AppContext.isAuthorized();
    }
}
