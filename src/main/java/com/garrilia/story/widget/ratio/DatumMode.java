/*
 * Maps an integer attribute to a measuring axis: 1 selects width, 2 selects height, and any other
 * value, including 0, falls back to automatic.
 */
package com.garrilia.story.widget.ratio;

public enum DatumMode {
    DATUM_AUTO(0),
    DATUM_WIDTH(1),
    DATUM_HEIGHT(2);

    DatumMode(int value) {
        this.value = value;
    }

    public static DatumMode fromValue(int value) {
        if (value == DATUM_WIDTH.value) {
            return DATUM_WIDTH;
        }

        if (value == DATUM_HEIGHT.value) {
            return DATUM_HEIGHT;
        }
        
        return DATUM_AUTO;
    }

    final int value;
}
