/*
 * Loads a URL into an ImageView through Glide, scoped to the activity that hosts the view. It
 * first finds that activity from the view's context, unwrapping one ContextWrapper level. It
 * returns without loading when it finds no activity or the activity is finishing or destroyed. A
 * custom view target then sets the scale type for each state: the loaded image is center-cropped,
 * while the placeholder, error and cleared drawables are centered inside.
 */
package com.garrilia.story.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
public final class ImageLoadUtilsKt {
    public static final void loadImage(final ImageView imageView, String url, int placeholderResId, int errorResId) {
        Activity activity;
        Context context = imageView.getContext();
        if (context == null) {
            return;
        }
        if (context instanceof Activity) {
            activity = (Activity) context;
        } else {
            activity = null;
            // Only one level is unwrapped. If the base context is itself another wrapper, no
            // activity is found and the load is skipped.
            if (context instanceof ContextWrapper) {
                Context baseContext = ((ContextWrapper) context).getBaseContext();
                if (baseContext instanceof Activity) {
                    activity = (Activity) baseContext;
                }
            }
        }
        if (activity == null) {
            return;
        }
        // Glide.with refuses a destroyed activity, so this check has to run before the request is
        // built.
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        // Loads at the source size with no transformation and no animation. The callbacks below
        // handle scaling by setting the view's scale type for each state.
        Glide.with(activity).load(url).placeholder(placeholderResId).error(errorResId).dontAnimate().dontTransform().override(Target.SIZE_ORIGINAL).into(new CustomViewTarget<ImageView, Drawable>(imageView) {
            @Override
            public void onResourceReady(Drawable drawable, Transition<? super Drawable> resourceTransition) {
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setImageDrawable(drawable);
            }

            @Override
            protected void onResourceLoading(Drawable drawable) {
                // Placeholder, failure and cleared drawables are all centered inside, so small
                // resource images are not cropped the way the loaded image is.
                imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                imageView.setImageDrawable(drawable);
            }

            @Override
            public void onLoadFailed(Drawable drawable) {
                imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                imageView.setImageDrawable(drawable);
            }

            @Override
            protected void onResourceCleared(Drawable drawable) {
                imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                imageView.setImageDrawable(drawable);
            }
        });
    }
}
