package com.garrilia.story.share.resolveinfo;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.g;

import story.presenter.pe;

/**
 * Loads an app icon from the package manager and delivers it synchronously inside a.
 */
public class AppIconFetcher implements pe<Drawable> {

    private final AppResolveInfo resolveInfo;
    private final Context context;

    AppIconFetcher(Context context, AppResolveInfo resolveInfo) {
        this.resolveInfo = resolveInfo;
        this.context = context;
    }

    @Override
    public void a(g priority,
            pe.a<? super Drawable> callback) {
        // A model without a ResolveInfo, such as one from the no-argument constructor, yields null
        // rather than an icon.
        if (resolveInfo.getResolveInfo() != null) {
            callback.a(resolveInfo.getResolveInfo()
                    .loadIcon(context.getPackageManager()));
        } else {
            callback.a((Drawable) null);
        }
    }

    /**
     * Empty because loading finishes inside a, so there is nothing to release or stop.
     */
    @Override
    public void b() {
    }

    @Override
    public Class<Drawable> a() {
        return Drawable.class;
    }

    /**
     * Marked LOCAL since the icon is read from the device's PackageManager.
     */
    @Override
    public com.bumptech.glide.load.a d() {
        return com.bumptech.glide.load.a.LOCAL;
    }

    @Override
    public void c() {
    }
}
