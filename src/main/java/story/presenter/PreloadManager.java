/*
 * Keeps one process-wide ExoPlayer disk cache and a single background thread that downloads
 * preview streams into it, one after another. preload replaces the queue: it cancels every queued
 * and running download, then queues one SourcePreloader per bean. Players built by
 * createMediaSource read through the same cache, so bytes fetched ahead of time are reused. pause,
 * pauseAll and clear do exactly what cancel does.
 */
package story.presenter;

import android.content.Context;
import android.net.Uri;

import com.garrilia.story.bean.ExoPreloadBean;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.cache.Cache;
import com.google.android.exoplayer2.upstream.cache.CacheDataSourceFactory;
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Fetches the first slices of the feed's preview streams into one shared cache, one stream at a
 * time, so that the players start from the cache.
 */
public final class PreloadManager {
    /**
     * The cache evicts the least-recently-used data once it holds more than 200 MB (200 × 1024 ×
     * 1024 bytes).
     */
    private static final long MAX_CACHE_BYTES = 200L * 1024 * 1024;
    /**
     * One thread runs the downloads in queue order. tasks holds their futures so they can be
     * cancelled, and running holds the preloaders that are downloading right now.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();
    private static final List<Future<?>> tasks = new ArrayList<>();
    private static final List<SourcePreloader> running = new ArrayList<>();
    private static Cache cache;

    private PreloadManager() {
    }

    public static synchronized Cache getCache(Context context) {
        // Created once, under the class lock, on first use. The application context ties the
        // folder to the app rather than to the caller.
        if (cache == null) {
            File dir = new File(context.getApplicationContext().getCacheDir(), "exo_preload");
            cache = new SimpleCache(dir, new LeastRecentlyUsedCacheEvictor(MAX_CACHE_BYTES));
        }
        return cache;
    }

    public static boolean hasCache(Cache cache, String url, int slice) {
        // True when the url is among the cache keys or its first byte is cached. The slice value
        // plays no part in the check.
        return cache.getKeys().contains(url) || cache.isCached(url, 0, 1);
    }

    public static MediaSource createMediaSource(Context context, String path) {
        return new ProgressiveMediaSource.Factory(new CacheDataSourceFactory(getCache(context),
                new DefaultDataSourceFactory(context, "story")))
                .createMediaSource(Uri.parse(path));
    }

    /** Queues the streams after cancelling the ones still queued from the last call. */
    public static synchronized void preload(List<ExoPreloadBean> beans) {
        cancel();
        if (beans == null) {
            return;
        }
        for (ExoPreloadBean bean : beans) {
            SourcePreloader preloader = new SourcePreloader(bean.getUrl(), bean.getSlice());
            // A preloader is listed in running only while it downloads, so cancel can also stop a
            // download that is already under way.
            tasks.add(executor.submit(() -> {
                synchronized (running) {
                    running.add(preloader);
                }
                preloader.preload(null);
                synchronized (running) {
                    running.remove(preloader);
                }
            }));
        }
    }

    public static synchronized void cancel() {
        for (Future<?> task : tasks) {
            // cancel(false) drops tasks that have not started but does not interrupt a running
            // one. That one is stopped through its preloader below.
            task.cancel(false);
        }
        tasks.clear();
        synchronized (running) {
            for (SourcePreloader preloader : running) {
                preloader.cancel();
            }
            running.clear();
        }
    }

    public static void pause() {
        cancel();
    }

    public static void pauseAll() {
        cancel();
    }

    public static void clear() {
        cancel();
    }
}
