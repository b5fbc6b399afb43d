/* Stand-in for ExoPlayer 2.11's ExoPlayer interface (ExoPlayer is not served). */
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.source.MediaSource;

public interface ExoPlayer extends Player {
    void prepare(MediaSource mediaSource);

    void prepare(MediaSource mediaSource, boolean resetPosition, boolean resetState);
}
