/* Stand-in for ExoPlayer 2.11's MediaSourceEventListener (ExoPlayer is not served): its load event types. */
package com.google.android.exoplayer2.source;

import android.net.Uri;

public interface MediaSourceEventListener {

    final class LoadEventInfo {
        public final Uri uri;
        public final long bytesLoaded;

        public LoadEventInfo(Uri uri, long bytesLoaded) {
            this.uri = uri;
            this.bytesLoaded = bytesLoaded;
        }
    }

    final class MediaLoadData {
        public final int dataType;

        public MediaLoadData(int dataType) {
            this.dataType = dataType;
        }
    }
}
