/*
 * Streams the file through an MD5 digest in 8 KB chunks, so large files are never held in memory.
 * Any failure yields null.
 */
package story.presenter;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public final class FileHasher {

    private FileHasher() {
    }

    /**
     * The file's MD5 in lower-case hex; null when it cannot be read.
     */
    public static String hash(File file) {
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] buf = new byte[8192];
            int n;
            // read returns −1 at end of file, which ends the loop.
            while ((n = in.read(buf)) > 0) {
                md5.update(buf, 0, n);
            }
            return Md5Utils.toHex(md5.digest());
        } catch (Exception e) {
            // A missing or unreadable file, or an unavailable MD5 algorithm, gives null.
            return null;
        } finally {
            // The stream is closed on every path, including after a failed open.
            StreamCloser.closeQuietly(in);
        }
    }
}
