/* Stand-in for ExoPlayer's CacheEvictor (ExoPlayer is not served). */
package com.google.android.exoplayer2.upstream.cache;

public interface CacheEvictor {
    long getMaxBytes();
}
