/*
 * Part of the ExoPlayer stand-in (ExoPlayer is not served): the shared body of the stand-in data
 * sources, which read a plain InputStream from the position and length a DataSpec asks for.
 */
package com.google.android.exoplayer2.upstream;

import android.net.Uri;

import com.google.android.exoplayer2.C;

import java.io.IOException;
import java.io.InputStream;

abstract class StreamDataSource implements DataSource {
    private InputStream stream;
    private Uri uri;
    private long bytesRemaining;

    protected abstract InputStream openStream(DataSpec dataSpec) throws IOException;

    @Override
    public long open(DataSpec dataSpec) throws IOException {
        uri = dataSpec.uri;
        stream = openStream(dataSpec);
        long skip = dataSpec.position;
        while (skip > 0) {
            long skipped = stream.skip(skip);
            if (skipped <= 0) {
                throw new java.io.EOFException();
            }
            skip -= skipped;
        }
        bytesRemaining = dataSpec.length;
        return dataSpec.length;
    }

    @Override
    public int read(byte[] buffer, int offset, int readLength) throws IOException {
        if (readLength == 0) {
            return 0;
        }
        if (bytesRemaining == 0) {
            return C.RESULT_END_OF_INPUT;
        }
        int toRead = bytesRemaining == C.LENGTH_UNSET ? readLength : (int) Math.min(bytesRemaining, readLength);
        int read = stream.read(buffer, offset, toRead);
        if (read == -1) {
            return C.RESULT_END_OF_INPUT;
        }
        if (bytesRemaining != C.LENGTH_UNSET) {
            bytesRemaining -= read;
        }
        return read;
    }

    @Override
    public Uri getUri() {
        return uri;
    }

    @Override
    public void close() throws IOException {
        uri = null;
        if (stream != null) {
            try {
                stream.close();
            } finally {
                stream = null;
            }
        }
    }
}
