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

    /**
     * Any failure returns an empty array, never null or an exception.
     */
    public static byte[] inflate(InputStream inputStream) {
        InflaterInputStream zipIS = null;
        BufferedReader reader = null;
        try {
            // true selects raw deflate data with no zlib header or checksum.
            zipIS = new InflaterInputStream(inputStream, new Inflater(true));
            reader = new BufferedReader(new InputStreamReader(zipIS));
            StringBuilder sb = new StringBuilder();
            String line;
            // readLine drops line terminators, so lines are joined without separators before UTF-8
            // encoding.
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            return sb.toString().getBytes(StandardCharsets.UTF_8);
        } catch (Exception ignored) {
        } finally {
            StreamCloser.closeQuietly((Closeable) null);
            StreamCloser.closeQuietly(zipIS);
            StreamCloser.closeQuietly(reader);
        }
        return new byte[0];
    }
}
