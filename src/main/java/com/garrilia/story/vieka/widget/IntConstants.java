/*
 * Exposes the values 0 and 1, each computed once in the static initializer and returned unchanged
 * by its getter.
 */
package com.garrilia.story.vieka.widget;

public final class IntConstants {
    private static final int ZERO;
    private static final int ONE;

    static {
        int i = 0;
        ZERO = i;
        ONE = i + 1;
    }

    public static final int getZeroValue() {
        return ZERO;
    }

    public static final int getOneValue() {
        return ONE;
    }
}
