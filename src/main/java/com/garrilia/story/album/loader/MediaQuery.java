/*
 * Keeps the fixed pieces of a MediaStore query in one place: the external-volume files URI, the
 * column projection, and selection argument arrays for video and audio. Each argument array is
 * ordered as media type, maximum duration and minimum duration, all in milliseconds and converted
 * to strings.
 */
package com.garrilia.story.album.loader;

import android.net.Uri;
import android.provider.MediaStore;

/**
 * All query conditions in a single place.
 */
public final class MediaQuery {

    /**
     * In milliseconds: 30*60*1000 = 1,800,000 (30 minutes), 10*60*1000 = 600,000 (10 minutes),
     * 1000 = one second.
     */
    private static final long videoMaxDuration = 30 * 60 * 1000, audioMaxDuration = 10 * 60 * 1000,
            minDuration = 1000;

    private static final Uri filesUri = MediaStore.Files.getContentUri("external");

    private static final String[] projection = { MediaStore.MediaColumns._ID,
            MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.MIME_TYPE,
            MediaStore.MediaColumns.SIZE, MediaStore.MediaColumns.WIDTH,
            MediaStore.MediaColumns.HEIGHT, MediaStore.MediaColumns.DURATION,
            MediaStore.MediaColumns.DATE_ADDED,

    };

    /**
     * Video passes "0" as its minimum duration, while audio passes minDuration (1000).
     */
    private static final String[] videoArgs = { String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO),
            String.valueOf(videoMaxDuration), "0" };
    private static final String[] audioArgs = { String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_AUDIO),
            String.valueOf(audioMaxDuration), String.valueOf(minDuration) };

    /**
     * The getters return the shared static objects themselves, so a caller that changes an array
     * changes it for every later query.
     */
    public static final Uri getFilesUri() {
        return filesUri;
    }

    public static final String[] getProjection() {
        return projection;
    }

    public static final String[] getAudioArgs() {
        return audioArgs;
    }

    public static final String[] getVideoArgs() {
        return videoArgs;
    }
}
