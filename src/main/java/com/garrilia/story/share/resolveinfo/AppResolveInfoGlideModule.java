package com.garrilia.story.share.resolveinfo;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.h;

import story.presenter.ux;

/**
 * Module that pairs AppResolveInfo models with Drawable results.
 */
public class AppResolveInfoGlideModule extends ux {

    @Override
    public void a(Context context, com.bumptech.glide.c glide, h registry) {
        // The factory keeps this Context and passes it to every loader it creates.
        registry.b(AppResolveInfo.class, Drawable.class,
                new AppIconLoaderFactory(context));
    }
}
