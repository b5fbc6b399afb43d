/* Stand-in for ExoPlayer's RawResourceDataSource (ExoPlayer is not served): reads an app raw resource. */
package com.google.android.exoplayer2.upstream;

import android.content.Context;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

public final class RawResourceDataSource extends StreamDataSource {
    public static final String RAW_RESOURCE_SCHEME = "rawresource";

    private final Context context;

    public RawResourceDataSource(Context context) {
        this.context = context;
    }

    public static Uri buildRawResourceUri(int rawResourceId) {
        return Uri.parse(RAW_RESOURCE_SCHEME + ":///" + rawResourceId);
    }

    @Override
    protected InputStream openStream(DataSpec dataSpec) throws IOException {
        try {
            return context.getResources().openRawResource(Integer.parseInt(dataSpec.uri.getLastPathSegment()));
        } catch (RuntimeException e) {
            throw new IOException("Resource not found: " + dataSpec.uri, e);
        }
    }
}
