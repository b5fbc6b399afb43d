/*
 * Static map of frame layouts keyed by unit id, where removeView drops one entry.
 */
package story.presenter;

import android.widget.FrameLayout;

import java.util.HashMap;

public class ViewCache {
    private static HashMap<String, FrameLayout> viewCache = new HashMap<>();

    public static void removeView(String unitId) {
        if (viewCache != null) {
            viewCache.remove(unitId);
        }
    }
}
