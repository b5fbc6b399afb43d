/* Stand-in for ExoPlayer 2.11's HlsMediaPlaylist (ExoPlayer is not served): the media segments. */
package com.google.android.exoplayer2.source.hls.playlist;

import java.util.List;

public final class HlsMediaPlaylist extends HlsPlaylist {

    public static final class Segment {
        public final String url;
        public final Segment initializationSegment;
        public final long durationUs;
        public final long relativeStartTimeUs;
        public final String fullSegmentEncryptionKeyUri;
        public final long byteRangeOffset;
        public final long byteRangeLength;

        public Segment(String url, Segment initializationSegment, long durationUs, long relativeStartTimeUs,
                String fullSegmentEncryptionKeyUri, long byteRangeOffset, long byteRangeLength) {
            this.url = url;
            this.initializationSegment = initializationSegment;
            this.durationUs = durationUs;
            this.relativeStartTimeUs = relativeStartTimeUs;
            this.fullSegmentEncryptionKeyUri = fullSegmentEncryptionKeyUri;
            this.byteRangeOffset = byteRangeOffset;
            this.byteRangeLength = byteRangeLength;
        }
    }

    public final long startTimeUs;
    public final List<Segment> segments;

    public HlsMediaPlaylist(String baseUri, long startTimeUs, List<Segment> segments) {
        super(baseUri);
        this.startTimeUs = startTimeUs;
        this.segments = segments;
    }
}
