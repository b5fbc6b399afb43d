/*
 * Resolves storage locations for story media. Three named directories come from
 * TextFileUtils.getInternalDir using the context from AppContext, and one preview_video file sits
 * inside the cache directory.
 */
package com.garrilia.story.utils;

import android.content.Context;

import java.io.File;

import kotlin.jvm.internal.Intrinsics;

import story.presenter.AppContext;
import story.presenter.TextFileUtils;

public final class StoryPaths {
    public static final String getBuiltInImgDir() {
        Context context = AppContext.getContext();
        Intrinsics.checkNotNullExpressionValue(context, "getContext()");
        return TextFileUtils.INSTANCE.getInternalDir(context, "built_in_img");
    }

    public static final String getPreviewVideoDir() {
        Context context = AppContext.getContext();
        Intrinsics.checkNotNullExpressionValue(context, "getContext()");
        return TextFileUtils.INSTANCE.getInternalDir(context, "preview_video");
    }

    /**
     * Unlike the directory getters, this one needs a context from the caller and points into its
     * cache directory.
     */
    public static final File getPreviewVideoFile(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        return new File(context.getCacheDir(), "preview_video");
    }

    public static final String getStoryVideoDir() {
        Context context = AppContext.getContext();
        Intrinsics.checkNotNullExpressionValue(context, "getContext()");
        return TextFileUtils.INSTANCE.getInternalDir(context, "story_video");
    }
}
