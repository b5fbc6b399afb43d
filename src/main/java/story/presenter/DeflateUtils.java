/*
 * Compress and decompress must agree on raw deflate with no zlib header and on Base64 without line
 * breaks, or decompress returns null or partial text.
 */
package story.presenter;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

/**
 * Text compression for cache files: raw deflate, then Base64 so the result stays a String.
 */
public final class DeflateUtils {

    private DeflateUtils() {
    }

    public static String compress(String text) {
        if (text == null) {
            return null;
        }
        // true selects raw deflate, so the Inflater in decompress must also be created with true.
        Deflater deflater = new Deflater(Deflater.BEST_COMPRESSION, true);
        try {
            deflater.setInput(text.getBytes(StandardCharsets.UTF_8));
            // finish() lets deflate() drain all output, so the loop ends once finished() is true.
            deflater.finish();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            while (!deflater.finished()) {
                out.write(buf, 0, deflater.deflate(buf));
            }
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        } finally {
            // end() frees the deflater's native memory on every path, including exceptions.
            deflater.end();
        }
    }

    /**
     * Returns null when the text is not a compressed cache entry.
     */
    public static String decompress(String text) {
        if (text == null) {
            return null;
        }
        Inflater inflater = new Inflater(true);
        try {
            // Text that is not valid Base64 throws IllegalArgumentException here, and the catch
            // turns it into null.
            inflater.setInput(Base64.decode(text, Base64.NO_WRAP));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            while (!inflater.finished()) {
                int n = inflater.inflate(buf);
                // When inflate makes no progress and wants more input or a dictionary, stop rather
                // than loop forever; what was inflated so far is returned.
                if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                    break;
                }
                out.write(buf, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        } finally {
            inflater.end();
        }
    }
}
