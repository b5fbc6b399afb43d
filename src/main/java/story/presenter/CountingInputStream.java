/*
 * Wraps an input stream and keeps a running total of bytes consumed in bytesRead. Every read and
 * skip delegates straight to the wrapped source and adds what it actually returned. End of stream
 * (-1) and zero-length reads add nothing.
 */
package story.presenter;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * <p>统计已读Byte数量的输入流装饰类</p>
 */
public class CountingInputStream extends FilterInputStream {
    long bytesRead = 0;
    InputStream source;

    public CountingInputStream(InputStream inputStream) {
        super(inputStream);
        this.source = inputStream;
    }


    @Override
    public int read() throws IOException {
        int res = source.read();
        if (res != -1) {
            bytesRead++;
        }
        return res;
    }


    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        int res = source.read(buffer, offset, length);
        if (res > 0) {
            bytesRead += res;
        }
        return res;
    }


    @Override
    public int read(byte[] buffer) throws IOException {
        int res = source.read(buffer);
        if (res > 0) {
            bytesRead += res;
        }
        return res;
    }


    @Override
    public long skip(long byteCount) throws IOException {
        long res = source.skip(byteCount);
        // Adds the count the source really skipped, which can be less than byteCount.
        bytesRead += res;
        return res;
    }

}
