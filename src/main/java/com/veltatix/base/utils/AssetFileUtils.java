/*
 * Reads bundled assets as UTF-8 text through the application context, and passes drawable ids on
 * to ResourceUtils.
 */
package com.veltatix.base.utils;

import com.garrilia.story.BaseApplication;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Reading of bundled files.
 */
public final class AssetFileUtils {

    private AssetFileUtils() {
    }

    public static String getResourceUri(int resId) {
        return ResourceUtils.getDrawableUri(resId);
    }

    /** The asset's text, or null when it cannot be read. */
    public static String readAssetString(String assetPath) {
        try (InputStream is = BaseApplication.getContext().getAssets().open(assetPath)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // Reads 4096-byte chunks until read returns -1 or 0. The bytes are decoded only at the
            // end, so a multibyte character split across two chunks still decodes correctly.
            while ((n = is.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }
}
