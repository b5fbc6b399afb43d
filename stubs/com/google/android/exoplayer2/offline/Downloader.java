/* Stand-in for ExoPlayer 2.11's Downloader (ExoPlayer is not served). */
package com.google.android.exoplayer2.offline;

import java.io.IOException;

public interface Downloader {

    interface ProgressListener {
        void onProgress(long contentLength, long bytesDownloaded, float percentDownloaded);
    }

    void download(ProgressListener progressListener) throws InterruptedException, IOException;

    void cancel();

    void remove() throws InterruptedException;
}
