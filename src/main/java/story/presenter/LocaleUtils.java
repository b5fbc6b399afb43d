package story.presenter;

import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

public final class LocaleUtils {

    private LocaleUtils() {
    }

    /**
     * Puts locale into the resources' configuration; false when it was already there or is null.
     */
    @SuppressWarnings("deprecation")
    public static boolean updateLocale(Resources resources, Locale locale) {
        if (resources == null || locale == null) {
            return false;
        }
        Configuration config = resources.getConfiguration();
        if (locale.equals(config.locale)) {
            return false;
        }
        config.setLocale(locale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
        return true;
    }
}
