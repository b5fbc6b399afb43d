/*
 * Exposes a constant false flag through a static getter.
 */
package com.garrilia.story.vieka.crop.view;

public final class FlagHolderTwo {

    private static final boolean enabled = false;

    public static final boolean isEnabled() {
        return FlagHolderTwo.enabled;
    }
}
