/* Stand-in for ExoPlayer's LoopingMediaSource (ExoPlayer is not served): repeats a child source. */
package com.google.android.exoplayer2.source;

public final class LoopingMediaSource implements MediaSource {
    public final MediaSource childSource;
    public final int loopCount;

    public LoopingMediaSource(MediaSource childSource) {
        this(childSource, Integer.MAX_VALUE);
    }

    public LoopingMediaSource(MediaSource childSource, int loopCount) {
        this.childSource = childSource;
        this.loopCount = loopCount;
    }
}
