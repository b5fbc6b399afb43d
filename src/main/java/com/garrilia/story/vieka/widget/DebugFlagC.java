/*
 * Reads DebugConfig.isEnabled() once when the class is initialized; isDebug() then returns that
 * cached value every time.
 */
package com.garrilia.story.vieka.widget;

import com.garrilia.story.utils.DebugConfig;

public final class DebugFlagC {
    private static final boolean debugEnabled;

    static {
        debugEnabled = DebugConfig.isEnabled();
    }

    public static final boolean isDebug() {
        return debugEnabled;
    }
}
