/*
 * Reads one key from the application's manifest meta-data bundle through the PackageManager and
 * hands back its string form.
 */
package story.presenter;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/** Values of the app's manifest meta-data. */
public final class MetaDataUtils {
    private MetaDataUtils() {
    }

    /** the meta-data value as text, or null */
    public static String getString(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData == null || !info.metaData.containsKey(key)) {
                return null;
            }
            // A non-text value is turned into text by String.valueOf, so an integer 5 comes back
            // as "5". A key that is present but holds null also gives null.
            Object value = info.metaData.get(key);
            return value == null ? null : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
