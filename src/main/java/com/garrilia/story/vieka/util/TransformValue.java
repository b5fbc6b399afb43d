/*
 * Holds an animation's x offset, y offset and rotation angle as immutable, unparsed strings;
 * toString prints all three.
 */
package com.garrilia.story.vieka.util;

/**
 * An animation's offset (x, y) and rotation (degrees), as storyboard text.
 */
public final class TransformValue {
    private final String transX;
    private final String transY;
    private final String angle;

    public TransformValue(String transX, String transY, String angle) {
        this.transX = transX;
        this.transY = transY;
        this.angle = angle;
    }

    public String getTransX() {
        return transX;
    }

    public String getTransY() {
        return transY;
    }

    public String getAngle() {
        return angle;
    }

    @Override
    public String toString() {
        return "TransformValue(transX=" + transX + ", transY=" + transY + ", angle=" + angle + ")";
    }
}
