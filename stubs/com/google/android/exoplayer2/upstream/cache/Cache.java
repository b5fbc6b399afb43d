/* Stand-in for ExoPlayer 2.11's Cache (ExoPlayer is not served): the calls the app and the downloader make. */
package com.google.android.exoplayer2.upstream.cache;

import java.io.File;
import java.util.Set;

public interface Cache {
    Set<String> getKeys();

    boolean isCached(String key, long position, long length);

    File startFile(String key, long position, long length);

    void commitFile(File file, long length);

    void removeResource(String key);

    long getCacheSpace();

    void release();
}
