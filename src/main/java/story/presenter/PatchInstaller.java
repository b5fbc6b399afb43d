/*
 * Copies a patch file into the app's files directory as tinker/patch.apk, replacing any earlier
 * copy, and reports whether the whole copy completed.
 */
package story.presenter;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Hands a downloaded hot patch to the patch loader: it is copied to files/tinker/patch.apk, where
 * the loader picks it up on the next start.
 */
public final class PatchInstaller {

    private PatchInstaller() {
    }

    public static boolean install(Context context, String patchPath) {
        File source = new File(patchPath);
        File dir = new File(context.getFilesDir(), "tinker");
        // Fails without writing anything when the source is not a regular file or the target
        // folder can neither be found nor made.
        if (!source.isFile() || (!dir.isDirectory() && !dir.mkdirs())) {
            return false;
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(source);
            out = new FileOutputStream(new File(dir, "patch.apk"));
            byte[] buf = new byte[8192];
            int n;
            // Copies in 8 KB blocks until read reports the end of the stream.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return true;
        } catch (Exception e) {
            Log.w("PatchInstaller", "install " + patchPath, e);
            return false;
        } finally {
            StreamCloser.closeQuietly(in);
            StreamCloser.closeQuietly(out);
        }
    }
}
