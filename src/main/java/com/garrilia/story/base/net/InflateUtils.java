/*
 * Decompresses raw deflate data, with no zlib header because nowrap is true, reads it as text and
 * returns that text as UTF-8 bytes. Any error yields an empty array instead of an exception.
 */
package com.garrilia.story.base.net;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

import story.presenter.StreamCloser;

public class InflateUtils {

    public static byte[] inflate(InputStream inputStream) {
        InflaterInputStream zipIS = null;
        Inflater inflater = null;
        BufferedReader reader = null;
        try {
            inflater = new Inflater(true);
            zipIS = new InflaterInputStream(inputStream, inflater);
            // Decodes with the platform default charset. readLine drops line terminators, so the
            // lines are joined with nothing between them.
            reader = new BufferedReader(new InputStreamReader(zipIS));
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            return sb.toString().getBytes(StandardCharsets.UTF_8);
        } catch (Exception ignored) {
        } finally {
            StreamCloser.closeQuietly((Closeable) null);
            StreamCloser.closeQuietly(zipIS);
            StreamCloser.closeQuietly(reader);
            // end() frees the Inflater's native memory. Closing the stream does not do this for an
            // Inflater that was passed into the stream.
            if (inflater != null) {
                inflater.end();
            }
        }
        return new byte[0];
    }
}
