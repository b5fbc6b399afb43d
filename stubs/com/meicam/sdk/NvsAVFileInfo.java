// Stand-in for the Meicam video SDK's NvsAVFileInfo (not served): type, duration and picture size of a media
// file, read with the platform's BitmapFactory and MediaMetadataRetriever. A length or size the platform
// cannot tell is given as 4 s and 1280x720.
package com.meicam.sdk;

import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;

import java.io.File;
import java.util.Locale;

/**
 * The file kind is chosen from the path's extension alone (images, then audio, else audio and
 * video), and read gives null for a path that is not a file. The stream index passed to the
 * getters is ignored, so every stream reports the same size and rotation, whereas the SDK reports
 * the stream asked for.
 */
public class NvsAVFileInfo {
    public static final int AV_FILE_TYPE_AUDIOVIDEO = 0;
    public static final int AV_FILE_TYPE_AUDIO = 1;
    public static final int AV_FILE_TYPE_IMAGE = 2;
    static final long DEFAULT_DURATION = 4_000_000L;

    private int type;
    private long duration = DEFAULT_DURATION;
    private int width = 1280;
    private int height = 720;
    private int rotation;
    private int audioStreamCount = 1;

    static NvsAVFileInfo read(String path) {
        if (path == null || !new File(path).isFile()) return null;
        NvsAVFileInfo info = new NvsAVFileInfo();
        String name = path.toLowerCase(Locale.ROOT);
        if (name.matches(".*\\.(jpe?g|png|webp|bmp|gif|heic)$")) {
            info.type = AV_FILE_TYPE_IMAGE;
            info.audioStreamCount = 0;
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            if (options.outWidth > 0 && options.outHeight > 0) {
                info.width = options.outWidth;
                info.height = options.outHeight;
            }
            return info;
        }
        info.type = name.matches(".*\\.(mp3|aac|m4a|wav|ogg|flac|amr)$") ? AV_FILE_TYPE_AUDIO : AV_FILE_TYPE_AUDIOVIDEO;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            info.duration = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION), DEFAULT_DURATION / 1000) * 1000;
            info.width = (int) parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH), info.width);
            info.height = (int) parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT), info.height);
            info.rotation = (int) parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION), 0) / 90;
            if ("no".equals(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO))) {
                info.audioStreamCount = 0;
            }
        } catch (RuntimeException ignored) {
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        return info;
    }

    private static long parse(String value, long def) {
        try {
            return value == null ? def : Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public int getAVFileType() {
        return type;
    }

    public long getDuration() {
        return duration;
    }

    public NvsSize getVideoStreamDimension(int streamIndex) {
        return new NvsSize(width, height);
    }

    /** 0, 1, 2, 3 for 0, 90, 180, 270 degrees. */
    public int getVideoStreamRotation(int streamIndex) {
        return rotation;
    }

    public int getAudioStreamCount() {
        return audioStreamCount;
    }
}
