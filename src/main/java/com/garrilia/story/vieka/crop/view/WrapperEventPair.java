/*
 * Same x and y holder as WrapperEvent, used with the DraggingStateDataPair factory, which reads
 * only x.
 */
package com.garrilia.story.vieka.crop.view;

import kotlin.jvm.internal.Intrinsics;

public final class WrapperEventPair {
    private float x;
    private float y;

    public WrapperEventPair(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public final float getX() {
        return this.x;
    }

    public final void setX(float x) {
        this.x = x;
    }


    /**
     * Equal only when both x and y match under Float.equals rules, where NaN equals itself and the
     * two zero signs differ.
     */
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof WrapperEventPair) {
                WrapperEventPair that = (WrapperEventPair) other;
                if (Intrinsics.areEqual(Float.valueOf(this.x), Float.valueOf(that.x)) && Intrinsics.areEqual(Float.valueOf(this.y), Float.valueOf(that.y))) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    /**
     * The bit-pattern hash keeps objects that compare equal on the same hash; y still counts even
     * though it has no getter.
     */
    public int hashCode() {
        return Float.floatToIntBits(this.x) * 31 + Float.floatToIntBits(this.y);
    }

    public String toString() {
        return "WrapperEventPair(x=" + this.x + ", y=" + this.y + ')';
    }
}
