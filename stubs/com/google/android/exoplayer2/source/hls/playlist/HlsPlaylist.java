/* Stand-in for ExoPlayer 2.11's HlsPlaylist (ExoPlayer is not served). */
package com.google.android.exoplayer2.source.hls.playlist;

import com.google.android.exoplayer2.offline.FilterableManifest;
import com.google.android.exoplayer2.offline.StreamKey;

import java.util.List;

public abstract class HlsPlaylist implements FilterableManifest<HlsPlaylist> {
    public final String baseUri;

    protected HlsPlaylist(String baseUri) {
        this.baseUri = baseUri;
    }

    /**
     * Stream keys are ignored; ExoPlayer filters master variants.
     */
    @Override
    public HlsPlaylist copy(List<StreamKey> streamKeys) {
        return this;
    }
}
