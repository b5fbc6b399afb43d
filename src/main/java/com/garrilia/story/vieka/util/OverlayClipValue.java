/*
 * Mutable holder for one overlay clip's duration, alpha, single scale factor and canonical X and Y
 * position. It provides field-by-field equality, a matching hash and a readable toString. The
 * duration is fixed at construction, while the other four fields have setters.
 */
package com.garrilia.story.vieka.util;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class OverlayClipValue {
    private float alpha;
    private float canonicalX;
    private float canonicalY;
    private long clipDuration;
    private float scaleXY;

    public OverlayClipValue(long clipDuration, float alpha, float scaleXY, float canonicalX, float canonicalY) {
        this.clipDuration = clipDuration;
        this.alpha = alpha;
        this.scaleXY = scaleXY;
        this.canonicalX = canonicalX;
        this.canonicalY = canonicalY;
    }

    /** Uses the default value for every parameter whose bit is set in mask. */
    public OverlayClipValue(long clipDuration, float alpha, float scaleXY, float canonicalX, float canonicalY, int mask, DefaultConstructorMarker marker) {
        // Bit 1 is never checked, so clipDuration always comes from the argument. Bits 2 and 4
        // default alpha and scaleXY to 1.0, and bits 8 and 0x10 default canonicalX and canonicalY
        // to 0.0. For example, mask 6 gives alpha 1.0 and scale 1.0 while both positions keep the
        // values passed in.
        this(clipDuration, (mask & 2) != 0 ? 1.0F : alpha, (mask & 4) != 0 ? 1.0F : scaleXY, (mask & 8) != 0 ? 0.0F : canonicalX,
                (mask & 0x10) != 0 ? 0.0F : canonicalY);
    }

    public final long getClipDuration() {
        return this.clipDuration;
    }

    public final void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public final float getAlpha() {
        return this.alpha;
    }

    public final void setScaleXY(float scaleXY) {
        this.scaleXY = scaleXY;
    }

    public final float getScaleXY() {
        return this.scaleXY;
    }

    public final void setCanonicalX(float canonicalX) {
        this.canonicalX = canonicalX;
    }

    public final float getCanonicalX() {
        return this.canonicalX;
    }

    public final void setCanonicalY(float canonicalY) {
        this.canonicalY = canonicalY;
    }

    public final float getCanonicalY() {
        return this.canonicalY;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof OverlayClipValue)) {
            return false;
        }
        OverlayClipValue overlayClipValue = (OverlayClipValue) obj;
        // clipDuration is compared with primitive ==, while the floats below are compared boxed.
        if (this.clipDuration != overlayClipValue.clipDuration) {
            return false;
        }
        // The boxed comparison goes through Float.equals, so two NaN values count as equal and 0.0
        // and -0.0 do not.
        if (!Intrinsics.areEqual(Float.valueOf(this.alpha), Float.valueOf(overlayClipValue.alpha))) {
            return false;
        }
        if (!Intrinsics.areEqual(Float.valueOf(this.scaleXY), Float.valueOf(overlayClipValue.scaleXY))) {
            return false;
        }
        if (!Intrinsics.areEqual(Float.valueOf(this.canonicalX), Float.valueOf(overlayClipValue.canonicalX))) {
            return false;
        }
        if (!Intrinsics.areEqual(Float.valueOf(this.canonicalY), Float.valueOf(overlayClipValue.canonicalY))) {
            return false;
        }
        return true;
    }

    public int hashCode() {
        // Uses floatToIntBits, which agrees with the Float.equals rule in equals. Four fields have
        // setters, so changing one while the object is a key in a hash-based collection changes
        // its hash.
        return (((((((Long.hashCode(this.clipDuration) * 31) + Float.floatToIntBits(this.alpha)) * 31) + Float.floatToIntBits(this.scaleXY)) * 31) + Float.floatToIntBits(this.canonicalX)) * 31) + Float.floatToIntBits(this.canonicalY);
    }

    public String toString() {
        return "OverlayClipValue(clipDuration=" + this.clipDuration + ", alpha=" + this.alpha + ", scaleXY=" + this.scaleXY + ", canonicalX=" + this.canonicalX + ", canonicalY=" + this.canonicalY + ')';
    }
}
