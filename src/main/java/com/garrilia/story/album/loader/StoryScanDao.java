/*
 * Classifies MIME type strings, and a null type never matches. isImage and isVideo return the same
 * results as the prefix checks they call.
 */
package com.garrilia.story.album.loader;

/**
 * MIME type checks for the media the album picker scans.
 */
public final class StoryScanDao {

    private StoryScanDao() {
    }

    public static boolean isImage(String mimeType) {
        return isImageMime(mimeType);
    }

    public static boolean isVideo(String mimeType) {
        return isVideoMime(mimeType);
    }

    public static boolean isImageMime(String mimeType) {
        // This is a prefix test, not an equality test: "image/gif" and "image/png" both count as
        // images. isGifMime is the narrower test.
        return mimeType != null && mimeType.startsWith("image");
    }

    public static boolean isGifMime(String mimeType) {
        return mimeType != null && mimeType.equals("image/gif");
    }

    public static boolean isVideoMime(String mimeType) {
        return mimeType != null && mimeType.startsWith("video");
    }

    public static boolean isAudioMime(String mimeType) {
        return mimeType != null && mimeType.startsWith("audio");
    }
}
