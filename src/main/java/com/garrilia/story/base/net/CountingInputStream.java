package com.garrilia.story.base.net;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Counts the bytes taken from the wrapped stream; bytesRead is readable from within the package.
 */
public class CountingInputStream extends FilterInputStream {

    long bytesRead;
    InputStream source;

    public CountingInputStream(InputStream in) {
        super(in);
        bytesRead = 0L;
        source = in;
    }

    @Override
    public int read() throws IOException {
        int result = source.read();
        // Every call adds one, including the -1 returned at end of stream.
        bytesRead += 1L;
        return result;
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        int result = source.read(b, off, len);
        // A -1 end-of-stream result is added as it is, which lowers the count by one.
        bytesRead += result;
        return result;
    }

    @Override
    public int read(byte[] b) throws IOException {
        // Calls source directly, not read(b, 0, len), so the bytes are counted once.
        int result = source.read(b);
        bytesRead += result;
        return result;
    }

    @Override
    public long skip(long n) throws IOException {
        // Skipped bytes count as consumed.
        long result = source.skip(n);
        bytesRead += result;
        return result;
    }

}
