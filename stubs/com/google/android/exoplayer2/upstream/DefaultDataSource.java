/*
 * Stand-in for ExoPlayer's DefaultDataSource (ExoPlayer is not served): reads files, raw resources,
 * assets and content URIs locally and other URIs over the network.
 */
package com.google.android.exoplayer2.upstream;

import android.content.Context;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public final class DefaultDataSource extends StreamDataSource {
    private final Context context;
    private final String userAgent;

    public DefaultDataSource(Context context, String userAgent) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.userAgent = userAgent;
    }

    @Override
    protected InputStream openStream(DataSpec dataSpec) throws IOException {
        String scheme = dataSpec.uri.getScheme();
        // Unlike ExoPlayer, a file URI under /android_asset/ is read as a plain file, not an
        // asset.
        if (scheme == null || "file".equals(scheme)) {
            return new FileInputStream(dataSpec.uri.getPath());
        }
        if (RawResourceDataSource.RAW_RESOURCE_SCHEME.equals(scheme)) {
            return new RawResourceDataSource(context).openStream(dataSpec);
        }
        if ("asset".equals(scheme)) {
            String path = dataSpec.uri.getPath();
            return context.getAssets().open(path.startsWith("/android_asset/") ? path.substring(15) : path.substring(1));
        }
        if ("content".equals(scheme) || "android.resource".equals(scheme)) {
            InputStream in = context.getContentResolver().openInputStream(dataSpec.uri);
            if (in == null) {
                throw new IOException("Could not open " + dataSpec.uri);
            }
            return in;
        }
        // ExoPlayer requests the range by header; this stub downloads and skips to the position.
        URLConnection connection = new URL(dataSpec.uri.toString()).openConnection();
        if (userAgent != null) {
            connection.setRequestProperty("User-Agent", userAgent);
        }
        return connection.getInputStream();
    }
}
