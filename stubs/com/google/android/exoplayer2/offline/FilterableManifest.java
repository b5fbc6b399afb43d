/* Stand-in for ExoPlayer's FilterableManifest (ExoPlayer is not served). */
package com.google.android.exoplayer2.offline;

import java.util.List;

public interface FilterableManifest<T> {
    T copy(List<StreamKey> streamKeys);
}
