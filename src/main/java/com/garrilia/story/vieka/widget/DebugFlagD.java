package com.garrilia.story.vieka.widget;

import lib.DebugConfig;

/**
 * Reads DebugConfig.debug once at class load; later changes are not seen.
 */
public final class DebugFlagD {
    private static final boolean debugEnabled;

    static {
        debugEnabled = DebugConfig.debug;
    }

    public static final boolean isDebug() {
        return debugEnabled;
    }
}
