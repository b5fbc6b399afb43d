package com.garrilia.story.share.resolveinfo;

import android.content.Context;
import android.graphics.drawable.Drawable;

import story.presenter.si;
import story.presenter.sj;
import story.presenter.sm;

/**
 * Creates AppIconLoaders that share the Context given here. Package-private constructor, so it is
 * built only within this package.
 */
public class AppIconLoaderFactory implements sj<AppResolveInfo, Drawable> {

    private final Context context;

    AppIconLoaderFactory(Context context) {
        this.context = context;
    }

    /**
     * multiFactory is unused; each call returns a fresh loader.
     */
    @Override
    public si<AppResolveInfo, Drawable> a(
            sm multiFactory) {
        return new AppIconLoader(context);
    }
}
