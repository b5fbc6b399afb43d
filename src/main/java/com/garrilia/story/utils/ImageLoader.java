/*
 * Loads images into ImageViews through Glide. The public helpers all go through the mask-based
 * loadImage overload, which fills in defaults and calls the six-argument loadImage. That method
 * sizes the request to the view, forces RGB_565 decoding and applies an optional transformation.
 * For URLs that UrlUtils.isWebpGif accepts, it also adds a center-cropping animated WebP
 * transformation.
 */
package com.garrilia.story.utils;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.integration.webp.decoder.WebpDrawable;
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Transformation;

import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestListener;
import kotlin.jvm.internal.Intrinsics;
import com.bumptech.glide.request.RequestOptions;
import story.presenter.UrlUtils;

// 统一图像加载入口。
public final class ImageLoader {

    public static final ImageLoader INSTANCE = new ImageLoader();

    private ImageLoader() { }

    // 按 mask 为未传入的参数填充默认值
    public static void loadImage(Object source, ImageView imageView, RequestOptions requestOptions, Transformation transformation, RequestListener imageListener, double scale, int mask, Object marker) {
        loadImage(source, imageView, (mask & 4) != 0?null:requestOptions, (mask & 8) != 0?null:transformation, (mask & 16) != 0?null:imageListener, (mask & 32) != 0?1.0d:scale);
    }

    public static final <T> void loadImage(T source, ImageView imageView, RequestOptions requestOptions, Transformation<Bitmap> transformation, RequestListener<Drawable> imageListener, double scale) {
        if(imageView == null){
            return;
        }
        // Target size is the view's current size times scale, so a 200px view at 0.5 asks for
        // 100px. A view not yet laid out gives 0.
        int width = (int) (((double) imageView.getWidth()) * scale);
        int height = (int) (((double) imageView.getHeight()) * scale);
        RequestBuilder builder = Glide.with(imageView.getContext()).load((Object) source).listener(imageListener);
        Intrinsics.checkNotNullExpressionValue(builder, "with(imageView.context).…(path).listener(listener)");
        // Both branches override the size and format, so any size or format set in a caller's
        // requestOptions is replaced.
        if(requestOptions == null){
            BaseRequestOptions options = ((RequestOptions) new RequestOptions().override(width, height)).format(DecodeFormat.PREFER_RGB_565);
            Intrinsics.checkNotNullExpressionValue(options, "RequestOptions().overrid…odeFormat.PREFER_RGB_565)");
            builder.apply((BaseRequestOptions) (RequestOptions) options);
        } else {
            // The clone keeps the caller's RequestOptions object from being changed by override
            // and format.
            BaseRequestOptions options = ((RequestOptions) requestOptions.clone().override(width, height)).format(DecodeFormat.PREFER_RGB_565);
            builder.apply(options);
        }
        if(transformation != null){
            builder.transform((Transformation) transformation);
        }
        // Only String sources are checked for animated WebP; any other source type always takes
        // the plain path.
        String url = (String) (!(source instanceof String)?null:source);
        // URLs that isWebpGif accepts also get CenterCrop through WebpDrawableTransformation, so
        // each animated WebP frame is center-cropped; everything else goes straight into the view.
        if(url == null || !UrlUtils.isWebpGif(url)){
            builder.into(imageView);
            return;
        }
        ((RequestBuilder) builder.optionalTransform(WebpDrawable.class, (Transformation) new WebpDrawableTransformation((Transformation) new CenterCrop()))).into(imageView);
    }

    /**
     * Cancels any pending Glide load for the view and frees the resources it holds.
     */
    public static final void clear(ImageView imageView) {
        Intrinsics.checkNotNullParameter(imageView, "view");
        Glide.with(imageView).clear(imageView);
    }

    public static final <T> void load(T source, ImageView imageView) {
        loadImage(source, imageView, null, null, null, 0.0d, 60, null);
    }

    public static final <T> void loadWithOptions(T source, ImageView imageView, RequestOptions requestOptions, Transformation<Bitmap> transformation) {
        loadImage(source, imageView, requestOptions, transformation, null, 0.0d, 48, null);
    }

    public static final <T> void loadWithListener(T source, ImageView imageView, RequestOptions requestOptions, Transformation<Bitmap> transformation, RequestListener<Drawable> imageListener) {
        loadImage(source, imageView, requestOptions, transformation, imageListener, 0.0d, 32, null);
    }
}
