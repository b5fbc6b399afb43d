/*
 * Resolves a file path by looking first in the app's private files directory and then in the
 * bundled assets, and opens whichever exists as a stream. It also deletes downloaded files named
 * by DownloadTask entries. getFile is the lookup shared by openInput and deleteFiles, so a file
 * under the files directory always takes precedence over an asset with the same path.
 */
package cloud;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import story.presenter.FileUtils;

public final class AssetFileReader {

    public static final AssetFileReader INSTANCE = new AssetFileReader();
    private AssetFileReader() {}

    public static File getFilesDir(Context context) { return context.getFilesDir(); }

    public static File getFile(Context context, String fileName) {
        File f = new File(context.getFilesDir(), fileName);
        // A missing path gives null rather than a File, so callers test for null instead of
        // calling exists() again.
        return f.exists() ? f : null;
    }

    public static InputStream openInput(Context context, String assetPath) {
        try {
            File file = getFile(context, assetPath);
            // Opening can still fail if the file disappears after the exists check; that error
            // reaches the outer catch and is rethrown unchecked.
            if (file != null) return new FileInputStream(file);
            try {
                return context.getAssets().open(assetPath);
            } catch (IOException e) {
                // A missing asset gives a null stream instead of an exception, so callers must
                // handle null.
                return null;
            }
        } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }
    }

    public static void deleteFiles(Context context, List<DownloadTask> tasks) {
        for (DownloadTask t : tasks) {
            File f = getFile(context, t.fileName);
            // Tasks with no file on disk are skipped, so the list may name files that were never
            // downloaded.
            if (f != null) FileUtils.delete(f);
        }
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
