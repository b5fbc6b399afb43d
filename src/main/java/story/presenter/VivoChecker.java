package story.presenter;

import android.content.Context;
import android.os.Build;

/**
 * Tells whether the phone is a vivo one: dialogs are drawn narrower there, and guest payment is
 * refused on it.
 */
public final class VivoChecker {

    private VivoChecker() {
    }

    public static boolean isVivo() {
        return "vivo".equalsIgnoreCase(Build.MANUFACTURER) || "vivo".equalsIgnoreCase(Build.BRAND);
    }

    public static boolean isVivo(Context context) {
        return isVivo();
    }

    public static boolean check(Context context) {
        return isVivo();
    }
}
