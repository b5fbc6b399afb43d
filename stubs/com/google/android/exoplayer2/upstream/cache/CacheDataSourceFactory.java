/*
 * Stand-in for ExoPlayer 2.11's CacheDataSourceFactory (ExoPlayer is not served): its sources read a
 * key's bytes from the cache's span file when the cache holds the whole asked range from its start, and
 * from the upstream source otherwise.
 */
package com.google.android.exoplayer2.upstream.cache;

import android.net.Uri;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.FileDataSource;

import java.io.File;
import java.io.IOException;

public final class CacheDataSourceFactory implements DataSource.Factory {
    private final Cache cache;
    private final DataSource.Factory upstreamFactory;

    public CacheDataSourceFactory(Cache cache, DataSource.Factory upstreamFactory) {
        this.cache = cache;
        this.upstreamFactory = upstreamFactory;
    }

    @Override
    public DataSource createDataSource() {
        return new DataSource() {
            private DataSource current;

            @Override
            public long open(DataSpec dataSpec) throws IOException {
                String key = dataSpec.key != null ? dataSpec.key : dataSpec.uri.toString();
                // Unknown length always bypasses the cache here, and a partly cached range goes
                // wholly upstream; ExoPlayer reads cached spans and fills the gaps.
                File file = cache instanceof SimpleCache && dataSpec.length != C.LENGTH_UNSET
                        ? ((SimpleCache) cache).spanFile(key, dataSpec.position + dataSpec.length) : null;
                if (file == null) {
                    // Upstream bytes are not written into the cache, unlike ExoPlayer's
                    // CacheDataSource.
                    current = upstreamFactory.createDataSource();
                    return current.open(dataSpec);
                }
                current = new FileDataSource();
                return current.open(new DataSpec(Uri.fromFile(file), dataSpec.position, dataSpec.length, key));
            }

            @Override
            public int read(byte[] buffer, int offset, int readLength) throws IOException {
                return current.read(buffer, offset, readLength);
            }

            @Override
            public Uri getUri() {
                return current == null ? null : current.getUri();
            }

            @Override
            public void close() throws IOException {
                if (current != null) {
                    current.close();
                }
            }
        };
    }
}
