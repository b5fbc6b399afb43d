package story.presenter;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Map;

/**
 * Lookup-table bitmaps of the filters, kept by material name so each is decoded once.
 */
public final class TextureCache {
    private static final TextureCache INSTANCE = new TextureCache();

    private final Map<String, Bitmap> bitmaps = new HashMap<>();

    public static TextureCache getInstance() {
        return INSTANCE;
    }

    public synchronized Bitmap get(String material) {
        return bitmaps.get(material);
    }

    public synchronized void put(String material, Bitmap bitmap) {
        if (bitmap != null) {
            bitmaps.put(material, bitmap);
        }
    }
}
