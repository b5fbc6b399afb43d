/*
 * Holds the log tag and debug switch used by the effect presenter; the switch copies the build's
 * DEBUG flag when the class loads.
 */
package com.veltatix.myvideo.fragment.presenter;

import story.presenter.BuildConfig;

public final class EffectLogConfig {

    private static final String logTag = "effect_p";
    private static final boolean debugEnabled = BuildConfig.DEBUG;

    public final static boolean isDebugEnabled() {
        return debugEnabled;
    }

    public final static String getLogTag() {
        return logTag;
    }
}
