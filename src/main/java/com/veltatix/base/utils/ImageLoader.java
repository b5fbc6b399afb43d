/*
 * Loads a path or URL into an ImageView with Glide, applying the RequestOptions that an Options
 * object has built up. loadUrl makes the same call as load.
 */
package com.veltatix.base.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

/**
 * Image loading through Glide with a small set of options.
 */
public final class ImageLoader {

    private ImageLoader() {
    }

    public static void load(Context context, String path, ImageView imageView, Options options) {
        // Glide.with(context) ties the request to that context's lifecycle.
        Glide.with(context).load(path).apply(options.requestOptions).into(imageView);
    }

    public static void loadUrl(Context context, String url, ImageView imageView, Options options) {
        load(context, url, imageView, options);
    }

    public static class Options {
        /**
         * Every chain call applies to this one RequestOptions and returns the same Options, so
         * build() only ends the chain.
         */
        final RequestOptions requestOptions = new RequestOptions();

        public Options centerCrop() {
            requestOptions.centerCrop();
            return this;
        }

        public Options placeholder(int resId) {
            requestOptions.placeholder(resId);
            return this;
        }

        public Options dontAnimate() {
            requestOptions.dontAnimate();
            return this;
        }

        /** Ends the chain; the options are used as they are. */
        public Options build() {
            return this;
        }
    }
}
