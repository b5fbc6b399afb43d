/* Stand-in for ExoPlayer 2.11's DownloaderConstructorHelper (ExoPlayer is not served). */
package com.google.android.exoplayer2.offline;

import com.google.android.exoplayer2.upstream.DataSink;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.cache.Cache;
import com.google.android.exoplayer2.util.PriorityTaskManager;

public final class DownloaderConstructorHelper {
    private final Cache cache;
    private final DataSource.Factory upstreamFactory;

    public DownloaderConstructorHelper(Cache cache, DataSource.Factory upstreamFactory) {
        this(cache, upstreamFactory, null, null, null);
    }

    /**
     * Stub ignores the last three arguments; ExoPlayer uses them for cache reads, cache writes and
     * download priority.
     */
    public DownloaderConstructorHelper(Cache cache, DataSource.Factory upstreamFactory,
            DataSource.Factory cacheReadDataSourceFactory, DataSink.Factory cacheWriteDataSinkFactory,
            PriorityTaskManager priorityTaskManager) {
        this.cache = cache;
        this.upstreamFactory = upstreamFactory;
    }

    public Cache getCache() {
        return cache;
    }

    public DataSource createNonCachingDataSource() {
        return upstreamFactory.createDataSource();
    }
}
