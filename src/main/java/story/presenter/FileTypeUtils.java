/*
 * Decides whether a path names a video by its extension, asking the platform's MIME map first and
 * falling back to a fixed list of video extensions.
 */
package story.presenter;

import android.webkit.MimeTypeMap;

import java.util.Locale;

/**
 * Kinds of media files by their name.
 */
public final class FileTypeUtils {

    private FileTypeUtils() {
    }

    public static boolean isVideo(String path) {
        if (path == null) {
            return false;
        }
        int dot = path.lastIndexOf('.');
        // The extension is lower-cased with the root locale, so "clip.MOV" gives "mov".
        String extension = dot < 0 ? "" : path.substring(dot + 1).toLowerCase(Locale.ROOT);
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        // The fixed list is used only when the map knows no type for the extension, so a known
        // type such as image/jpeg gives false.
        return mime != null ? mime.startsWith("video/") : extension.matches("mp4|mov|3gp|mkv|webm|avi|m4v|ts");
    }
}
