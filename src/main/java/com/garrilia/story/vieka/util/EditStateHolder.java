/*
 * Holds one process-wide set of edit values in static fields behind the INSTANCE singleton: X and
 * Y scale, X and Y translation, an enabled flag and a StoryEditorBase callback. Every caller
 * therefore reads and writes the same state. reset returns part of that state to its starting
 * values.
 */
package com.garrilia.story.vieka.util;

public final class EditStateHolder {
    public static final EditStateHolder INSTANCE = new EditStateHolder();
    /**
     * Because the field is static, a callback set here stays reachable until reset clears it or
     * another setCallback replaces it.
     */
    private static StoryEditorBase callback = null;
    private static float defaultScale = 0.0f;
    private static boolean enabled = false;
    private static float scaleX = 0.0f;
    private static float scaleY = 0.0f;
    private static float translateX = 0.0f;
    private static float translateY = 0.0f;

    private EditStateHolder() {
    }

    public final float getScaleX() {
        return scaleX;
    }

    public final void setScaleX(float value) {
        scaleX = value;
    }

    public final float getScaleY() {
        return scaleY;
    }

    public final void setScaleY(float value) {
        scaleY = value;
    }

    public final float getTranslateX() {
        return translateX;
    }

    public final void setTranslateX(float value) {
        translateX = value;
    }

    public final float getTranslateY() {
        return translateY;
    }

    public final void setTranslateY(float value) {
        translateY = value;
    }

    static {
        // Starts at 1.0 while the other floats start at 0.0; reset restores the same 1.0.
        defaultScale = 1.0f;
    }

    public final void setEnabled(boolean value) {
        enabled = value;
    }

    public final boolean isEnabled() {
        return enabled;
    }

    public final void setCallback(StoryEditorBase storyEditorBase) {
        callback = storyEditorBase;
    }

    public final StoryEditorBase getCallback() {
        return callback;
    }

    /**
     * translateY is not cleared here, so it keeps whatever value was last set.
     */
    public final void reset() {
        scaleX = 0.0f;
        scaleY = 0.0f;
        translateX = 0.0f;
        enabled = false;
        defaultScale = 1.0f;
        callback = null;
    }
}
