/*
 * Caches the start of an HLS stream, or all of it, ahead of playback. preload checks the shared
 * cache first and reports onCached on a hit. Otherwise it builds a PreloadSegmentDownloader over
 * an OkHttp data source and runs it synchronously, reporting onComplete from progress and onError
 * on failure. cancel, the cancelled and retrying flags and the retry count share one lock, so a
 * cancel from another thread stops the current task and any pending retry.
 */
package story.presenter;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.google.android.exoplayer2.offline.Downloader;
import com.google.android.exoplayer2.offline.DownloaderConstructorHelper;
import com.google.android.exoplayer2.offline.StreamKey;
import com.google.android.exoplayer2.ext.okhttp.OkHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.cache.Cache;
import com.google.android.exoplayer2.util.PriorityTaskManager;
import com.garrilia.story.base.net.OkHttpProvider;

import java.util.Collections;

public class SourcePreloader {

    private static final boolean enableLog = BuildConfig.DEBUG;

    private static final String TAG = "ExoSourcePreload";

    /**
     * Counts retries of a full preload. Only cancel resets it, so the count carries over between
     * preload calls on the same instance.
     */
    private int retryCount = 0;

    /**
     * Marks the preloader cancelled under the lock and stops the running downloader, so a preload
     * that later reaches a locked check returns without starting or retrying. Clearing retryCount
     * gives a later preload three fresh retries.
     */
    public void cancel() {
        synchronized (lock) {
            cancelled = true;
            if (preloadTask != null) {
                preloadTask.cancel();
                preloadTask = null;
            }
            retryCount = 0;
        }
    }

    /**
     * onCached fires when the cache check hits, onComplete when progress reaches 100 percent, and
     * onError on failure or once retries run out.
     */
    public interface PreloadCallback {
        void onComplete();

        void onError();

        void onCached();
    }

    private final String url;

    /**
     * Number of segments to fetch, handed to PreloadSegmentDownloader; -1 means the whole stream
     * and is the only value that enables retries.
     */
    private final int preloadIndex;

    private final Context context;

    private PreloadSegmentDownloader preloadTask;

    private final Object lock = new Object();

    private boolean cancelled;

    /**
     * Set just before a retry re-enters preload, so that call keeps cancelled as it stands instead
     * of clearing it.
     */
    private boolean retrying;

    public SourcePreloader(String url, int preloadIndex) {
        context = AppContext.getContext();
        this.url = url;
        this.preloadIndex = preloadIndex;
    }

    public void preload(PreloadCallback callback) {
        if (enableLog)
            Log.v(TAG, "preload - " + preloadIndex);
        synchronized (lock) {
            // A new call clears an earlier cancel but a retry does not, so a cancel made during
            // the failed attempt stops the retry here.
            if (!retrying)
                cancelled = false;
            retrying = false;
            if (cancelled)
                return;
        }
        try {
            final Cache cache = PreloadManager.getCache(context);

            // The cache check gets the same url and preloadIndex as the download, and a hit
            // returns before any network setup.
            if (PreloadManager.hasCache(cache, url, preloadIndex)) {
                if (enableLog) {
                    Log.d(TAG, "hasCache:url:" + url);
                    Log.v(TAG, "缓存已存在");
                }
                if (callback != null)
                    callback.onCached();
                return;
            }

            final OkHttpDataSourceFactory httpDataSourceFactory
                    = new OkHttpDataSourceFactory(OkHttpProvider.getClient(), "ExoPlayer");
            // A new PriorityTaskManager is created per call and is not shared with other preloads.
            final PriorityTaskManager fileOutputStrategy = new PriorityTaskManager();
            final DownloaderConstructorHelper helper
                    = new DownloaderConstructorHelper(
                    cache,
                    httpDataSourceFactory,
                    null,
                    null,
                    fileOutputStrategy
            );
            final Uri uri = Uri.parse(url);
            // The listener forwards each report to onProgress, together with the callback.
            final Downloader.ProgressListener progressListener = (contentLength, bytesDownloaded, percentDownloaded) -> onProgress(
                    uri,
                    callback,
                    contentLength,
                    bytesDownloaded,
                    percentDownloaded
            );
            final PreloadSegmentDownloader task;
            // Checked again under the lock because cancel may have run during the cache check;
            // storing the task here lets cancel stop this download.
            synchronized (lock) {
                if (cancelled)
                    return;
                task = preloadTask = new PreloadSegmentDownloader(uri, Collections.singletonList(new StreamKey(0, 0)), helper, preloadIndex);
            }
            // download blocks until the segments are fetched or it fails, and it runs outside the
            // lock so cancel can take the lock meanwhile.
            task.download(progressListener);
        } catch (InterruptedException e) {
            // An interrupt is reported as an error without any retry.
            if (enableLog) {
                Log.d(TAG, "e:" + e.getMessage());
                e.printStackTrace();
            }
            if (enableLog)
                Log.v(TAG, "缓存异常");
            if (callback != null) {
                callback.onError();
            }
        } catch (Exception e) {
            if (enableLog) {
                Log.d(TAG, "e:" + e.getMessage());
                e.printStackTrace();
            }
            if (enableLog)
                Log.v(TAG, "缓存异常");

            // A full preload is retried up to three times unless the URL is malformed.
            if (preloadIndex == -1) {
                if (e.getMessage() != null && e.getMessage().contains("Malformed URL")) {
                    if (callback != null)
                        callback.onError();
                } else {
                    if (enableLog)
                        Log.v(TAG, "maxPreloadCount:" + retryCount);
                    final boolean retry;
                    // The counter and flag change under the lock; if a cancel already happened,
                    // the method ends here with no callback at all.
                    synchronized (lock) {
                        if (cancelled)
                            return;
                        // retryCount < 3 lets counts 0, 1 and 2 retry, so a persistent failure
                        // makes four attempts in total before onError.
                        retry = retryCount < 3;
                        if (retry) {
                            retryCount = retryCount + 1;
                            retrying = true;
                        }
                    }
                    if (retry) {
                        // The retry calls preload recursively on the same thread with the same
                        // callback, so each attempt adds a stack frame.
                        preload(callback);
                    } else {
                        if (callback != null)
                            callback.onError();
                    }
                }
            } else {
                if (callback != null)
                    callback.onError();
            }
        }
    }

    /**
     * Static, so it holds no reference to the preloader; every progress report at 100 percent or
     * more calls onComplete.
     */
    private static void onProgress(Uri uri, PreloadCallback callback, long contentLength, long bytesDownloaded, float percentDownloaded) {
        if (enableLog)
            Log.d(TAG, "onProgress:name:" + uri.getLastPathSegment() + " percentDownloaded:" + percentDownloaded);
        if (percentDownloaded >= 100f) {
            if (enableLog)
                Log.v(TAG, "缓存完成");
            if (callback != null) {
                callback.onComplete();
            }
        }
    }
}
