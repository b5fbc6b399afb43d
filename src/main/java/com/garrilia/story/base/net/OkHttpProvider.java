/*
 * Builds one OkHttpClient when the class is first loaded and gives every caller that same
 * instance. Its 8-second connect and read timeouts and its metrics event listener therefore apply
 * to every request that uses it.
 */
package com.garrilia.story.base.net;

import java.util.concurrent.TimeUnit;

import story.presenter.MetricsListenerFactory;

import okhttp3.OkHttpClient;

public class OkHttpProvider {

    private static final OkHttpClient client;

    static {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        OkHttpClient ok = builder
                .connectTimeout(8000, TimeUnit.MILLISECONDS)
                .readTimeout(8000, TimeUnit.MILLISECONDS)
                .eventListenerFactory(new MetricsListenerFactory())
                .followRedirects(true)
                .build();
        client = ok;
    }

    public static OkHttpClient getClient() {
        return client;
    }
}
