/*
 * Builds AppIconLoader instances for Glide's registry, giving each one the Context passed to this
 * factory; it keeps no other state, so teardown has nothing to release.
 */
package com.garrilia.story.share.resolveinfo;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

public class AppIconLoaderFactory implements ModelLoaderFactory<AppResolveInfo, Drawable> {

    private final Context context;

    AppIconLoaderFactory(Context context) {
        this.context = context;
    }

    @Override
    public ModelLoader<AppResolveInfo, Drawable> build(
            MultiModelLoaderFactory multiFactory) {
        // Each call makes a new loader, and the loaders share only the stored Context.
        return new AppIconLoader(context);
    }

    @Override
    public void teardown() {
    }
}
