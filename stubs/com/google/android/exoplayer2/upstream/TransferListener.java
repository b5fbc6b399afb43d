/* Stand-in for ExoPlayer's TransferListener (ExoPlayer is not served). */
package com.google.android.exoplayer2.upstream;

public interface TransferListener {
    default void onTransferStart(DataSource source, DataSpec dataSpec, boolean isNetwork) {
    }

    default void onTransferEnd(DataSource source, DataSpec dataSpec, boolean isNetwork) {
    }
}
