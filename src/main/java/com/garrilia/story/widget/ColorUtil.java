package com.garrilia.story.widget;

/**
 * Colour helpers for text layouts.
 */
public final class ColorUtil {

    private ColorUtil() {
    }

    /**
     * An ARGB colour as "#AARRGGBB", e.g. 0xFFFF0000 gives "#FFFF0000".
     */
    public static String toHexColor(int color) {
        return String.format("#%08X", color);
    }
}
