/*
 * Exposes a fixed debug switch, always false, through a static getter.
 */
package com.garrilia.story.filter;

public final class DebugFlags {

    private static final boolean DEBUG = false;

    public static boolean getDebugEnabled() {
        return DEBUG;
    }
}
