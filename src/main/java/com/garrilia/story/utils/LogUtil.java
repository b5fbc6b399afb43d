/*
 * Log entry point with no output; calls only fail when the tag or message is null.
 */
package com.garrilia.story.utils;

import kotlin.jvm.internal.Intrinsics;

public final class LogUtil {

    private static final String TAG = "LOG";

    // 只校验参数，不输出日志
    public static final void log(String tag, String str) {
        Intrinsics.checkNotNullParameter(tag, "tag");
        Intrinsics.checkNotNullParameter(str, "str");
    }
}
