package com.garrilia.story.share.resolveinfo;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.j_2;

import story.presenter.si;
import story.presenter.wn;

/**
 * Accepts every AppResolveInfo and pairs it with an AppIconFetcher; width, height and options are
 * ignored.
 */
class AppIconLoader implements si<AppResolveInfo, Drawable> {

    private final Context context;

    AppIconLoader(Context context) {
        this.context = context;
    }

    @Override
    public si.a<Drawable> a(AppResolveInfo model,
            int width, int height, j_2 options) {
        // The model itself is wrapped by wn next to the fetcher.
        return new si.a<>(new wn(model),
                new AppIconFetcher(context, model));
    }

    /**
     * Always true, including models whose ResolveInfo is null.
     */
    @Override
    public boolean a(AppResolveInfo model) {
        return true;
    }
}
