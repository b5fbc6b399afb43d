/* Stand-in for ExoPlayer's DataSink (ExoPlayer is not served): the type a downloader may write through. */
package com.google.android.exoplayer2.upstream;

public interface DataSink {
    interface Factory {
        DataSink createDataSink();
    }
}
