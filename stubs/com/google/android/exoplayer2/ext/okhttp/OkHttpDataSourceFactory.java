/* Stand-in for ExoPlayer's OkHttpDataSourceFactory (extension-okhttp, not served): HTTP reads through OkHttp. */
package com.google.android.exoplayer2.ext.okhttp;

import com.google.android.exoplayer2.upstream.DataSource;

import okhttp3.Call;

public final class OkHttpDataSourceFactory implements DataSource.Factory {
    private final Call.Factory callFactory;
    private final String userAgent;

    public OkHttpDataSourceFactory(Call.Factory callFactory, String userAgent) {
        this.callFactory = callFactory;
        this.userAgent = userAgent;
    }

    @Override
    public DataSource createDataSource() {
        return new OkHttpDataSource(callFactory, userAgent);
    }
}
