package story.presenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes a filter material (a lookup table image) shipped in the assets under its name.
 */
public final class BitmapLoader2 {

    private BitmapLoader2() {
    }

    public static Bitmap load(Context context, String material, BitmapFactory.Options options) {
        try (InputStream in = context.getAssets().open(material)) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            return null;
        }
    }
}
