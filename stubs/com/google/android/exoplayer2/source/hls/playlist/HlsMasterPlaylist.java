/* Stand-in for ExoPlayer 2.11's HlsMasterPlaylist (ExoPlayer is not served): the variant playlist URIs. */
package com.google.android.exoplayer2.source.hls.playlist;

import android.net.Uri;

import java.util.List;

public final class HlsMasterPlaylist extends HlsPlaylist {
    public final List<Uri> mediaPlaylistUrls;

    public HlsMasterPlaylist(String baseUri, List<Uri> mediaPlaylistUrls) {
        super(baseUri);
        this.mediaPlaylistUrls = mediaPlaylistUrls;
    }
}
