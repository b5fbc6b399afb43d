/*
 * Holds the log tag and debug switch for the transition presenter. It uses the same "effect_p" tag
 * as the effect config, and the switch copies the build's DEBUG flag.
 */
package com.veltatix.myvideo.fragment.presenter;

import story.presenter.BuildConfig;

public final class TransitionLogConfig {
    private static final String logTag = "effect_p";
    private static final boolean debugEnabled = BuildConfig.DEBUG;

    public final static boolean isDebugEnabled() {
        return debugEnabled;
    }

    public final static String getLogTag() {
        return logTag;
    }
}
