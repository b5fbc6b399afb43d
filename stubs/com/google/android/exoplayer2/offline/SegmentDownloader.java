/*
 * Stand-in for ExoPlayer 2.11's SegmentDownloader (ExoPlayer is not served): loads the manifest,
 * asks the subclass for its segments and copies each one from upstream into the cache, reporting
 * progress after each segment.
 */
package com.google.android.exoplayer2.offline;

import android.net.Uri;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.cache.Cache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class SegmentDownloader<M extends FilterableManifest<M>> implements Downloader {

    protected static class Segment implements Comparable<Segment> {
        public final long startTimeUs;
        public final DataSpec dataSpec;

        public Segment(long startTimeUs, DataSpec dataSpec) {
            this.startTimeUs = startTimeUs;
            this.dataSpec = dataSpec;
        }

        @Override
        public int compareTo(Segment other) {
            return Long.compare(startTimeUs, other.startTimeUs);
        }
    }

    private final DataSpec manifestDataSpec;
    private final ArrayList<StreamKey> streamKeys;
    private final DownloaderConstructorHelper helper;
    private volatile boolean canceled;

    public SegmentDownloader(Uri manifestUri, List<StreamKey> streamKeys, DownloaderConstructorHelper constructorHelper) {
        this.manifestDataSpec = getCompressibleDataSpec(manifestUri);
        this.streamKeys = new ArrayList<>(streamKeys);
        this.helper = constructorHelper;
    }

    protected abstract M getManifest(DataSource dataSource, DataSpec dataSpec) throws IOException;

    protected abstract List<Segment> getSegments(DataSource dataSource, M manifest, boolean allowIncompleteList)
            throws InterruptedException, IOException;

    protected static DataSpec getCompressibleDataSpec(Uri uri) {
        return new DataSpec(uri, 0, C.LENGTH_UNSET, null, DataSpec.FLAG_ALLOW_GZIP);
    }

    @Override
    public final void download(ProgressListener progressListener) throws InterruptedException, IOException {
        DataSource dataSource = helper.createNonCachingDataSource();
        M manifest = getManifest(dataSource, manifestDataSpec);
        if (!streamKeys.isEmpty()) {
            manifest = manifest.copy(streamKeys);
        }
        List<Segment> segments = getSegments(dataSource, manifest, false);
        Collections.sort(segments);
        Cache cache = helper.getCache();
        long bytes = 0;
        for (int i = 0; i < segments.size(); i++) {
            // Cancel and interrupt are checked only between segments here; ExoPlayer also checks
            // during each copy.
            if (canceled || Thread.interrupted()) {
                throw new InterruptedException();
            }
            DataSpec spec = segments.get(i).dataSpec;
            String key = spec.key != null ? spec.key : spec.uri.toString();
            if (cache == null || !cache.isCached(key, spec.position, spec.length)) {
                bytes += copy(dataSource, spec, cache, key);
            }
            if (progressListener != null) {
                // Percent here always counts segments and content length is always unset;
                // ExoPlayer works by bytes when it knows the total.
                progressListener.onProgress(C.LENGTH_UNSET, bytes, (i + 1) * 100f / segments.size());
            }
        }
    }

    private static long copy(DataSource dataSource, DataSpec spec, Cache cache, String key) throws IOException {
        File file = cache == null ? null : cache.startFile(key, spec.position, spec.length);
        long total = 0;
        dataSource.open(spec);
        try (OutputStream out = file == null ? null : new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = dataSource.read(buffer, 0, buffer.length)) != C.RESULT_END_OF_INPUT) {
                if (out != null) {
                    out.write(buffer, 0, n);
                }
                total += n;
            }
        } finally {
            dataSource.close();
        }
        if (file != null) {
            cache.commitFile(file, total);
        }
        return total;
    }

    @Override
    public void cancel() {
        canceled = true;
    }

    @Override
    public final void remove() {
        Cache cache = helper.getCache();
        if (cache != null) {
            // Only the manifest's key is removed here; ExoPlayer 2.11 also removes each segment's
            // cached data.
            cache.removeResource(manifestDataSpec.uri.toString());
        }
    }
}
