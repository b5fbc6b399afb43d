/*
 * Loads images into ImageViews with Glide. Both methods build the same request: decode the URI as
 * a bitmap, scale it to a square of resizing by resizing pixels, center-crop it and show the
 * placeholder while it loads.
 */
package story.presenter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

/**
 * 基于Glide的图片加载类
 *
 */
public class GlideImageLoader implements ImageLoader {

    @Override
    public void loadImage(
            Context context,
            int resizing,
            Drawable placeholder,
            ImageView target,
            Uri uri) {
        // Glide.with(context) ties the request to the lifecycle of the given context.
        Glide.with(context)
                .asBitmap()
                .load(uri)
                .apply(
                        new RequestOptions()
                                .override(resizing, resizing)
                                .placeholder(placeholder)
                                .centerCrop())
                .into(target);
    }

    @Override
    public void loadThumbnail(
            Context context,
            int resizing,
            Drawable placeholder,
            ImageView target,
            Uri uri) {
        // The same request as loadImage, so a thumbnail is loaded at the same size and not from a
        // smaller source.
        Glide.with(context)
                .asBitmap()
                .load(uri)
                .apply(
                        new RequestOptions()
                                .override(resizing, resizing)
                                .placeholder(placeholder)
                                .centerCrop())
                .into(target);
    }
}
