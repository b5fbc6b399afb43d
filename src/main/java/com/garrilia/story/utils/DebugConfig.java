package com.garrilia.story.utils;

/**
 * Debug switch that is fixed to false when the class loads.
 */
public final class DebugConfig {

    private static final boolean enabled;

    static
    {
        enabled = false;
    }

    public static final boolean DEBUG = enabled;

    /** The same switch for callers that read it as a field. */
    public static final boolean isEnabled = enabled;

    public static final boolean isEnabled() {
        return enabled;
    }
}
