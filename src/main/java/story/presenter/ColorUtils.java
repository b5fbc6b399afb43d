/*
 * Converts engine colours, whose channels are floats in 0..1, to #AARRGGBB text by scaling to
 * 0..255, and back by dividing by 255.
 */
package story.presenter;

import android.graphics.Color;

import com.meicam.sdk.NvsColor;

import java.util.Locale;

/**
 * Engine colours to and from #AARRGGBB text.
 */
public final class ColorUtils {

    private ColorUtils() {
    }

    public static String toHex(NvsColor color) {
        if (color == null) {
            // A null colour gives empty text, not a colour string.
            return "";
        }
        // Each channel rounds to the nearest step: 0.5 becomes 127.5, then 128, printed as 80.
        int argb = Color.argb(Math.round(color.a * 255), Math.round(color.r * 255), Math.round(color.g * 255), Math.round(color.b * 255));
        return String.format(Locale.US, "#%08X", argb);
    }

    /** White for text that is no colour. */
    public static NvsColor parseColor(String hex) {
        int argb;
        try {
            argb = Color.parseColor(hex);
        } catch (RuntimeException e) {
            argb = Color.WHITE;
        }
        return new NvsColor(Color.red(argb) / 255f, Color.green(argb) / 255f, Color.blue(argb) / 255f, Color.alpha(argb) / 255f);
    }
}
