package com.veltatix.base.utils;

import android.content.ContentResolver;
import android.content.Context;

import com.garrilia.story.BaseApplication;

/**
 * App resources without a context at hand.
 */
public final class ResourceUtils {

    private ResourceUtils() {
    }

    public static String getString(int resId) {
        return BaseApplication.getContext().getString(resId);
    }

    /** An android.resource uri of a drawable, loadable by image loaders. */
    public static String getDrawableUri(int resId) {
        Context context = BaseApplication.getContext();
        return ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + context.getPackageName() + "/" + resId;
    }
}
