/*
 * Subclass of Glide's RequestManager whose load and as* entry points return AppRequestBuilder, so
 * a chain started from the manager keeps the typed builder. asType constructs the builder
 * directly, while the other entry points call the library method and cast its result.
 * setRequestOptions converts any options the manager stores into AppRequestOptions, keeping
 * options and builders on the same typed subclasses.
 */
package com.garrilia.story.share.resolveinfo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

public class AppRequestManager extends RequestManager {

    // Library overrides, each forwarding to the typed method of this class.
    @Override
    public AppRequestBuilder<Drawable> load(Uri uri) {
        return setLoad(uri);
    }

    @Override
    public <ResourceType> AppRequestBuilder<ResourceType> as(Class<ResourceType> resourceClass) {
        return asType(resourceClass);
    }

    @Override
    public AppRequestBuilder<Drawable> load(Integer integer) {
        return setLoad(integer);
    }

    @Override
    public AppRequestBuilder<Drawable> load(Object object) {
        return setLoad(object);
    }

    @Override
    public AppRequestBuilder<Drawable> load(String string) {
        return setLoad(string);
    }

    @Override
    public AppRequestBuilder<Bitmap> asBitmap() {
        return asBitmapBuilder();
    }

    @Override
    public AppRequestBuilder<GifDrawable> asGif() {
        return asGifBuilder();
    }

    @Override
    public AppRequestBuilder<Drawable> asDrawable() {
        return asDrawableBuilder();
    }

    public AppRequestManager(Glide glide, Lifecycle lifecycle,
            RequestManagerTreeNode treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    public <ResourceType> AppRequestBuilder<ResourceType> asType(
            Class<ResourceType> resourceClass) {
        // Passes this manager and its own glide and context fields, so requests started from the
        // builder are tracked by this manager.
        return new AppRequestBuilder<>(glide, this, resourceClass, context);
    }

    public AppRequestBuilder<Bitmap> asBitmapBuilder() {
        // The cast holds only if super.asBitmap creates its builder through as, which this class
        // routes to asType; the same condition applies to asGif, asDrawable and every load
        // overload below.
        return (AppRequestBuilder<Bitmap>) super.asBitmap();
    }

    public AppRequestBuilder<GifDrawable> asGifBuilder() {
        return (AppRequestBuilder<GifDrawable>) super.asGif();
    }

    public AppRequestBuilder<Drawable> asDrawableBuilder() {
        return (AppRequestBuilder<Drawable>) super.asDrawable();
    }

    public AppRequestBuilder<Drawable> setLoad(String string) {
        // The load overloads start a Drawable builder and then set the model, hence the Drawable
        // type whatever the model's class.
        return (AppRequestBuilder<Drawable>) super.load(string);
    }

    public AppRequestBuilder<Drawable> setLoad(Uri uri) {
        return (AppRequestBuilder<Drawable>) super.load(uri);
    }

    public AppRequestBuilder<Drawable> setLoad(Integer integer) {
        return (AppRequestBuilder<Drawable>) super.load(integer);
    }

    public AppRequestBuilder<Drawable> setLoad(Object object) {
        return (AppRequestBuilder<Drawable>) super.load(object);
    }

    /**
     * Guarantees super.setRequestOptions always receives an AppRequestOptions instance.
     */
    @Override
    protected void setRequestOptions(RequestOptions toSet) {
        if (toSet instanceof AppRequestOptions) {
            super.setRequestOptions(toSet);
        } else {
            // For example, a plain RequestOptions carrying centerCrop and priority HIGH is merged
            // through setApply into a fresh AppRequestOptions, which is stored with both settings
            // and the typed class.
            super.setRequestOptions(new AppRequestOptions().setApply(toSet));
        }
    }
}
