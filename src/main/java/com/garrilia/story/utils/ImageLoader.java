package com.garrilia.story.utils;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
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
    public static void loadImage(Object obj, ImageView imageView, RequestOptions requestOptions, Transformation hVar, RequestListener imageListener, double d, int i, Object obj2) {
        // Mask bits reset the arguments. 4 clears the options, 8 the transform, 16 the listener,
        // and 32 sets the scale to 1.0. For example, 60 = 4+8+16+32 resets all four, while 48
        // keeps the options and transform.
        loadImage(obj, imageView, (i & 4) != 0?null:requestOptions, (i & 8) != 0?null:hVar, (i & 16) != 0?null:imageListener, (i & 32) != 0?1.0d:d);
    }

    public static final <T> void loadImage(T t, ImageView imageView, RequestOptions requestOptions, Transformation<Bitmap> hVar, RequestListener<Drawable> imageListener, double d) {
        // A null view makes the call a silent no-op.
        if(imageView == null){
            return;
        }
        // Target size is the view's current size times d, so a 200px view at 0.5 asks for 100px. A
        // view not yet laid out gives 0.
        int width = (int) (((double) imageView.getWidth()) * d);
        int height = (int) (((double) imageView.getHeight()) * d);
        RequestBuilder builder = Glide.with(imageView.getContext()).load((Object) t).listener(imageListener);
        Intrinsics.checkNotNullExpressionValue(builder, "with(imageView.context).…(path).listener(listener)");
        // Both branches apply the size override and the RGB_565 format.
        if(requestOptions == null){
            BaseRequestOptions options = ((RequestOptions) new RequestOptions().override(width, height)).format(DecodeFormat.PREFER_RGB_565);
            Intrinsics.checkNotNullExpressionValue(options, "RequestOptions().overrid…odeFormat.PREFER_RGB_565)");
            builder.apply((BaseRequestOptions) (RequestOptions) options);
        } else {
            BaseRequestOptions options = ((RequestOptions) requestOptions.clone().override(width, height)).format(DecodeFormat.PREFER_RGB_565);
            builder.apply(options);
        }
        if(hVar != null){
            builder.transform((Transformation) hVar);
        }
        // Only String sources are checked for WebP. Any other source type always takes the plain
        // into() path.
        String str = (String) (!(t instanceof String)?null:t);
        if(str == null || !UrlUtils.isWebpGif(str)){
            builder.into(imageView);
            return;
        }
        ((RequestBuilder) builder.optionalTransform(WebpDrawable.class, (Transformation) new WebpDrawableTransformation((Transformation) new CenterCrop()))).into(imageView);
    }

    public static final void clear(ImageView imageView) {
        Intrinsics.checkNotNullParameter(imageView, "view");
        View view = (View) imageView;
        Glide.with(view).clear(view);
    }

    public static final <T> void load(T t, ImageView imageView) {
        loadImage(t, imageView, null, null, null, 0.0d, 60, null);
    }

    public static final <T> void loadWithOptions(T t, ImageView imageView, RequestOptions requestOptions, Transformation<Bitmap> hVar) {
        loadImage(t, imageView, requestOptions, hVar, null, 0.0d, 48, null);
    }

    public static final <T> void loadWithListener(T t, ImageView imageView, RequestOptions requestOptions, Transformation<Bitmap> hVar, RequestListener<Drawable> imageListener) {
        loadImage(t, imageView, requestOptions, hVar, imageListener, 0.0d, 32, null);
    }
}
