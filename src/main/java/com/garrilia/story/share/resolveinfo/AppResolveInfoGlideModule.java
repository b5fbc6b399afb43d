/*
 * Registers a loader factory in Glide's registry so that an AppResolveInfo given to a Glide load
 * resolves to a Drawable app icon.
 */
package com.garrilia.story.share.resolveinfo;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;

import com.bumptech.glide.module.AppGlideModule;

@GlideModule
public class AppResolveInfoGlideModule extends AppGlideModule {

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        // append adds this factory after loaders already registered for this model and resource
        // pair rather than replacing them.
        registry.append(AppResolveInfo.class, Drawable.class,
                new AppIconLoaderFactory(context));
    }
}
