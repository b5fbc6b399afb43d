/*
 * Minimal touch-point value holding x and y; only x is readable and settable, and the drag
 * factories read it.
 */
package com.garrilia.story.vieka.crop.view;

import kotlin.jvm.internal.Intrinsics;

public final class WrapperEvent {
    private float x;
    private float y;

    public WrapperEvent(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public final float getX() {
        return x;
    }

    public final void setX(float value) {
        x = value;
    }


    /**
     * Both coordinates take part through boxed Float equality, so NaN matches NaN and 0.0 does not
     * match -0.0.
     */
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof WrapperEvent) {
                WrapperEvent that = (WrapperEvent) other;
                if (Intrinsics.areEqual(Float.valueOf(x), Float.valueOf(that.x)) && Intrinsics.areEqual(Float.valueOf(y), Float.valueOf(that.y))) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    /**
     * Consistent with equals because both use the float bit patterns.
     */
    public int hashCode() {
        return Float.floatToIntBits(x) * 31 + Float.floatToIntBits(y);
    }

    public String toString() {
        return "WrapperEvent(x=" + this.x + ", y=" + this.y + ')';
    }
}
