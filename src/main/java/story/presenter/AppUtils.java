package story.presenter;

import android.content.Context;

import java.util.Arrays;
import java.util.List;

/** The app's identity as the ad server sees it. */
public final class AppUtils {
    private AppUtils() {
    }

    /** the user's experiment tags */
    public static List<String> getTags(Context context) {
        String[] ids = AppContext.getExperimentIds();
        return ids == null ? null : Arrays.asList(ids);
    }

    /** the app install's client id */
    public static String getCid(Context context) {
        return AppContext.getClientId();
    }
}
