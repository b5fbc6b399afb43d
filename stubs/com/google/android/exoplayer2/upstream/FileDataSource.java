/* Stand-in for ExoPlayer's FileDataSource (ExoPlayer is not served): reads a local file. */
package com.google.android.exoplayer2.upstream;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class FileDataSource extends StreamDataSource {
    @Override
    protected InputStream openStream(DataSpec dataSpec) throws IOException {
        return new FileInputStream(dataSpec.uri.getPath());
    }
}
