/* Stand-in for ExoPlayer's DefaultExtractorsFactory (ExoPlayer is not served). */
package com.google.android.exoplayer2.extractor;

public final class DefaultExtractorsFactory implements ExtractorsFactory {
}
