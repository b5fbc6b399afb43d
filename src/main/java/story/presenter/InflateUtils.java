/*
 * Reads a raw-deflate stream as text lines and returns their concatenation as UTF-8 bytes. It
 * returns null on any exception.
 */
package story.presenter;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

public class InflateUtils {

    public static byte[] inflate(InputStream in) {
        InflaterInputStream decompressor = null;
        BufferedReader reader = null;
        // Passing true makes the Inflater expect raw deflate data with no zlib header or checksum.
        Inflater inflater = new Inflater(true);
        try {
            decompressor = new InflaterInputStream(in, inflater);
            reader = new BufferedReader(new InputStreamReader(decompressor));
            StringBuilder strBuilder = new StringBuilder();
            String temp;
            // readLine drops line terminators, so input lines are joined with nothing between
            // them.
            while( (temp = reader.readLine()) != null) {
                strBuilder.append(temp);
            }
            return strBuilder.toString().getBytes("utf-8");
        } catch (Exception e) {
            return null;
        } finally {
            StreamCloser.close(decompressor);
            StreamCloser.close(reader);
            // The stream does not end a caller-supplied Inflater when it is closed, so end() here
            // frees its native memory.
            inflater.end();
        }

    }
}
