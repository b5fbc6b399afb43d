/*
 * Immutable value made of nine strings, named for scene width and height, clip duration, alpha, X
 * and Y scale, X and Y translation and angle. Every field must be non-null, which lets equals,
 * hashCode and toString work on the strings directly. Numbers stay as text: nothing here parses or
 * range-checks them.
 */
package com.garrilia.story.vieka.util;

import kotlin.jvm.internal.Intrinsics;

public final class PicRatioValue {
    /**
     * All fields are final and there are no setters, so any change means building a new instance.
     */
    private final String alpha;
    private final String angle;
    private final String clipDuration;
    private final String sceneHeight;
    private final String sceneWidth;
    private final String scaleX;
    private final String scaleY;
    private final String transX;
    private final String transY;

    /**
     * Every argument is checked before any field is assigned. A null anywhere makes construction
     * throw, and no partly filled object is returned.
     */
    public PicRatioValue(String sceneWidth, String sceneHeight, String clipDuration, String alpha, String scaleX, String scaleY, String transX, String transY, String angle) {
        Intrinsics.checkNotNullParameter(sceneWidth, "sceneWidth");
        Intrinsics.checkNotNullParameter(sceneHeight, "sceneHeight");
        Intrinsics.checkNotNullParameter(clipDuration, "clipDuration");
        Intrinsics.checkNotNullParameter(alpha, "alpha");
        Intrinsics.checkNotNullParameter(scaleX, "scaleX");
        Intrinsics.checkNotNullParameter(scaleY, "scaleY");
        Intrinsics.checkNotNullParameter(transX, "transX");
        Intrinsics.checkNotNullParameter(transY, "transY");
        Intrinsics.checkNotNullParameter(angle, "angle");
        this.sceneWidth = sceneWidth;
        this.sceneHeight = sceneHeight;
        this.clipDuration = clipDuration;
        this.alpha = alpha;
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        this.transX = transX;
        this.transY = transY;
        this.angle = angle;
    }

    /**
     * All getters return the stored strings as given, so callers that need numbers must parse them
     * themselves.
     */
    public final String getSceneWidth() {
        return this.sceneWidth;
    }

    public final String getSceneHeight() {
        return this.sceneHeight;
    }

    public final String getClipDuration() {
        return this.clipDuration;
    }

    public final String getAlpha() {
        return this.alpha;
    }

    public final String getScaleX() {
        return this.scaleX;
    }

    public final String getScaleY() {
        return this.scaleY;
    }

    public final String getTransX() {
        return this.transX;
    }

    public final String getTransY() {
        return this.transY;
    }

    public final String getAngle() {
        return this.angle;
    }

    /**
     * Equality requires all nine strings to match pairwise, checked in constructor order, and
     * returns false at the first difference.
     */
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PicRatioValue)) {
            return false;
        }
        PicRatioValue picRatioValue = (PicRatioValue) obj;
        // The comparison is textual: "1" and "1.0" in the same field make two objects unequal even
        // though they parse to the same number.
        if (!Intrinsics.areEqual((Object) this.sceneWidth, (Object) picRatioValue.sceneWidth)) {
            return false;
        }
        if (!Intrinsics.areEqual((Object) this.sceneHeight, (Object) picRatioValue.sceneHeight)) {
            return false;
        }
        if (!Intrinsics.areEqual((Object) this.clipDuration, (Object) picRatioValue.clipDuration)) {
            return false;
        }
        if (!Intrinsics.areEqual((Object) this.alpha, (Object) picRatioValue.alpha)) {
            return false;
        }
        if (!Intrinsics.areEqual((Object) this.scaleX, (Object) picRatioValue.scaleX)) {
            return false;
        }
        if (!Intrinsics.areEqual((Object) this.scaleY, (Object) picRatioValue.scaleY)) {
            return false;
        }
        if (!Intrinsics.areEqual((Object) this.transX, (Object) picRatioValue.transX)) {
            return false;
        }
        if (!Intrinsics.areEqual((Object) this.transY, (Object) picRatioValue.transY)) {
            return false;
        }
        if (!Intrinsics.areEqual((Object) this.angle, (Object) picRatioValue.angle)) {
            return false;
        }
        return true;
    }

    public int hashCode() {
        // Folds the nine string hashes in declaration order, multiplying by 31 at each step, which
        // keeps it consistent with equals. No field can be null because the constructor rejected
        // nulls, so this never dereferences null.
        return (((((((((((((((this.sceneWidth.hashCode() * 31) + this.sceneHeight.hashCode()) * 31) + this.clipDuration.hashCode()) * 31) + this.alpha.hashCode()) * 31) + this.scaleX.hashCode()) * 31) + this.scaleY.hashCode()) * 31) + this.transX.hashCode()) * 31) + this.transY.hashCode()) * 31) + this.angle.hashCode();
    }

    public String toString() {
        // Prints every field in constructor order, giving a form such as
        // PicRatioValue(sceneWidth=720, sceneHeight=1280, ...).
        return "PicRatioValue(sceneWidth=" + this.sceneWidth + ", sceneHeight=" + this.sceneHeight + ", clipDuration=" + this.clipDuration + ", alpha=" + this.alpha + ", scaleX=" + this.scaleX + ", scaleY=" + this.scaleY + ", transX=" + this.transX + ", transY=" + this.transY + ", angle=" + this.angle + ')';
    }
}
