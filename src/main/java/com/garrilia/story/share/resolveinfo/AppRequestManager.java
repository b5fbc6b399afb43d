package com.garrilia.story.share.resolveinfo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.i;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.manager.h;
import com.bumptech.glide.manager.m;

import story.presenter.vq;

/**
 * Request manager that hands out AppRequestBuilder and AppRequestOptions in place of the library's
 * base types.
 */
public class AppRequestManager extends RequestManager {

    // Library overrides, each forwarding to the typed method of this class.
    @Override
    public i a(Uri uri) {
        return setLoad(uri);
    }

    @Override
    public i a(Class resourceClass) {
        return asType(resourceClass);
    }

    @Override
    public i a(Integer integer) {
        return setLoad(integer);
    }

    @Override
    public i a(Object object) {
        return setLoad(object);
    }

    @Override
    public i a(String string) {
        return setLoad(string);
    }

    @Override
    public i h() {
        return asBitmapBuilder();
    }

    @Override
    public i i() {
        return asGifBuilder();
    }

    @Override
    public i j() {
        return asDrawableBuilder();
    }

    public AppRequestManager(com.bumptech.glide.c glide, h lifecycle,
            m treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    /**
     * Builds AppRequestBuilder directly, so builders from here have the runtime type that the
     * casts in the methods below require.
     */
    public <ResourceType> AppRequestBuilder<ResourceType> asType(
            Class<ResourceType> resourceClass) {
        return new AppRequestBuilder<>(a, this, resourceClass, b);
    }

    public AppRequestBuilder<Bitmap> asBitmapBuilder() {
        return (AppRequestBuilder<Bitmap>) super.h();
    }

    public AppRequestBuilder<GifDrawable> asGifBuilder() {
        return (AppRequestBuilder<GifDrawable>) super.i();
    }

    public AppRequestBuilder<Drawable> asDrawableBuilder() {
        return (AppRequestBuilder<Drawable>) super.j();
    }

    public AppRequestBuilder<Drawable> setLoad(String string) {
        return (AppRequestBuilder<Drawable>) super.a(string);
    }

    public AppRequestBuilder<Drawable> setLoad(Uri uri) {
        return (AppRequestBuilder<Drawable>) super.a(uri);
    }

    public AppRequestBuilder<Drawable> setLoad(Integer integer) {
        return (AppRequestBuilder<Drawable>) super.a(integer);
    }

    public AppRequestBuilder<Drawable> setLoad(Object object) {
        return (AppRequestBuilder<Drawable>) super.a(object);
    }

    /**
     * Guarantees super.a always receives an AppRequestOptions instance.
     */
    @Override
    protected void a(vq toSet) {
        if (toSet instanceof AppRequestOptions) {
            super.a(toSet);
        } else {
            // Other option objects are copied onto a fresh AppRequestOptions with setApply. The
            // original argument is never stored itself.
            super.a(new AppRequestOptions().setApply(toSet));
        }
    }
}
