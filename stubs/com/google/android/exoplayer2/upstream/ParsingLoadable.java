/* Stand-in for ExoPlayer 2.11's ParsingLoadable (ExoPlayer is not served): loads and parses a manifest. */
package com.google.android.exoplayer2.upstream;

import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

public final class ParsingLoadable {

    public interface Parser<T> {
        T parse(Uri uri, InputStream inputStream) throws IOException;
    }

    private ParsingLoadable() {
    }

    public static <T> T load(DataSource dataSource, Parser<? extends T> parser, DataSpec dataSpec, int type)
            throws IOException {
        dataSource.open(dataSpec);
        try {
            InputStream in = new InputStream() {
                private final byte[] one = new byte[1];

                @Override
                public int read() throws IOException {
                    return read(one, 0, 1) == -1 ? -1 : one[0] & 0xff;
                }

                @Override
                public int read(byte[] b, int off, int len) throws IOException {
                    int n = dataSource.read(b, off, len);
                    return n < 0 ? -1 : n;
                }
            };
            Uri uri = dataSource.getUri() != null ? dataSource.getUri() : dataSpec.uri;
            return parser.parse(uri, in);
        } finally {
            dataSource.close();
        }
    }
}
