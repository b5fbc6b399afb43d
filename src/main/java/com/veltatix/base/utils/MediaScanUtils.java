package com.veltatix.base.utils;

import android.media.MediaScannerConnection;

import com.garrilia.story.BaseApplication;

/**
 * Tells the media store about a new file.
 */
public final class MediaScanUtils {

    private MediaScanUtils() {
    }

    public static void scanFile(String path, String mimeType) {
        MediaScannerConnection.scanFile(BaseApplication.getContext(), new String[]{path}, new String[]{mimeType}, null);
    }
}
