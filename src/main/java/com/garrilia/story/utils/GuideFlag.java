/*
 * Holds one process-wide on/off switch in a static field, which is read and written through the
 * singleton INSTANCE.
 */
package com.garrilia.story.utils;

public final class GuideFlag {
    private static boolean enabled = false;
    public static final GuideFlag INSTANCE = new GuideFlag();
    private GuideFlag(){
    }

    public final void setEnabled(boolean b){
        enabled = b;
    }

    public final boolean getEnabled(){
        return enabled;
    }
}
