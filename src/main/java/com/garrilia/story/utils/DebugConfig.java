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

    public static final boolean isEnabled() {
        return enabled;
    }
}
