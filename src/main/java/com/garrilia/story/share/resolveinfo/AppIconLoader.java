/*
 * Turns an AppResolveInfo model into Glide load data: a cache key built from the model and an
 * AppIconFetcher that reads the icon through the package manager of the Context given at
 * construction.
 */
package com.garrilia.story.share.resolveinfo;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.Options;

import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.signature.ObjectKey;

class AppIconLoader implements ModelLoader<AppResolveInfo, Drawable> {

    private final Context context;

    AppIconLoader(Context context) {
        this.context = context;
    }

    @Override
    public ModelLoader.LoadData<Drawable> buildLoadData(AppResolveInfo model,
            int width, int height, Options options) {
        // The model itself is wrapped by ObjectKey next to the fetcher.
        return new ModelLoader.LoadData<>(new ObjectKey(model),
                new AppIconFetcher(context, model));
    }

    @Override
    public boolean handles(AppResolveInfo model) {
        // Every AppResolveInfo is accepted, including one with no ResolveInfo, whose fetcher then
        // delivers a null icon.
        return true;
    }
}
