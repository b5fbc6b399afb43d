/* Stand-in for ExoPlayer's ExtractorsFactory (ExoPlayer is not served). */
package com.google.android.exoplayer2.extractor;

public interface ExtractorsFactory {
}
