/*
 * Value object describing a camera-movement effect. It holds scene width, scene height and clip
 * duration as strings, four CameraEffectValue keyframe pairs for scale and translation on each
 * axis, and a canonical point as two floats. All nine fields stay fixed after construction because
 * none has a setter. equals and hashCode cover the same nine fields in the same order, so boards
 * built from equal inputs behave as the same key in maps and sets; toString prints every field.
 */
package com.garrilia.story.vieka.util;

import kotlin.jvm.internal.Intrinsics;

// 运镜特效
public final class CameraEffectBoardValue {

    /**
     * Size and duration stay strings; this class never parses them, so 1080 and 1080.0 count as
     * different values.
     */
    private final String sceneWidth;
    private final String sceneHeight;
    private final String clipDuration;
    private final CameraEffectValue transformValueScaleX;
    private final CameraEffectValue transformValueScaleY;
    private final CameraEffectValue transformValueTransX;
    private final CameraEffectValue transformValueTransY;
    /**
     * Not final, but no method in this class assigns it after the constructor.
     */
    private float canonicalX;
    private float canonicalY;

    /**
     * Every reference argument is passed through Intrinsics.d by name. hashCode dereferences all seven,
     * so a null one would throw there.
     */
    public CameraEffectBoardValue(String sceneWidth, String sceneHeight, String clipDuration, CameraEffectValue transformValueScaleX, CameraEffectValue transformValueScaleY, CameraEffectValue transformValueTransX, CameraEffectValue transformValueTransY, float canonicalX, float canonicalY) {
        // All seven checks run before the first assignment, so the failure names the offending
        // parameter.
        Intrinsics.checkNotNullParameter(sceneWidth, "sceneWidth");
        Intrinsics.checkNotNullParameter(sceneHeight, "sceneHeight");
        Intrinsics.checkNotNullParameter(clipDuration, "clipDuration");
        Intrinsics.checkNotNullParameter(transformValueScaleX, "transformValueScaleX");
        Intrinsics.checkNotNullParameter(transformValueScaleY, "transformValueScaleY");
        Intrinsics.checkNotNullParameter(transformValueTransX, "transformValueTransX");
        Intrinsics.checkNotNullParameter(transformValueTransY, "transformValueTransY");
        this.sceneWidth = sceneWidth;
        this.sceneHeight = sceneHeight;
        this.clipDuration = clipDuration;
        this.transformValueScaleX = transformValueScaleX;
        this.transformValueScaleY = transformValueScaleY;
        this.transformValueTransX = transformValueTransX;
        this.transformValueTransY = transformValueTransY;
        this.canonicalX = canonicalX;
        this.canonicalY = canonicalY;
    }

    public final String getSceneWidth() {
        return this.sceneWidth;
    }

    public final String getSceneHeight() {
        return this.sceneHeight;
    }

    public final String getClipDuration() {
        return this.clipDuration;
    }

    public final CameraEffectValue getTransformValueScaleX() {
        return this.transformValueScaleX;
    }

    public final CameraEffectValue getTransformValueScaleY() {
        return this.transformValueScaleY;
    }

    public final CameraEffectValue getTransformValueTransX() {
        return this.transformValueTransX;
    }

    public final CameraEffectValue getTransformValueTransY() {
        return this.transformValueTransY;
    }

    public final float getCanonicalX() {
        return this.canonicalX;
    }

    public final float getCanonicalY() {
        return this.canonicalY;
    }


    @Override
    public boolean equals(Object other) {
        // Compares fields in declaration order and stops at the first mismatch; the string checks
        // come before the nested CameraEffectValue comparisons.
        if (this == other) {
            return true;
        } else if (!(other instanceof CameraEffectBoardValue)) {
            return false;
        } else {
            CameraEffectBoardValue value = (CameraEffectBoardValue) other;
            if (!Intrinsics.areEqual((Object) this.sceneWidth, (Object) value.sceneWidth)) {
                return false;
            } else if (!Intrinsics.areEqual((Object) this.sceneHeight, (Object) value.sceneHeight)) {
                return false;
            } else if (!Intrinsics.areEqual((Object) this.clipDuration, (Object) value.clipDuration)) {
                return false;
            } else if (!Intrinsics.areEqual(this.transformValueScaleX, value.transformValueScaleX)) {
                return false;
            } else if (!Intrinsics.areEqual(this.transformValueScaleY, value.transformValueScaleY)) {
                return false;
            } else if (!Intrinsics.areEqual(this.transformValueTransX, value.transformValueTransX)) {
                return false;
            } else if (!Intrinsics.areEqual(this.transformValueTransY, value.transformValueTransY)) {
                return false;
            } else if (!Intrinsics.areEqual(Float.valueOf(this.canonicalX), Float.valueOf(value.canonicalX))) {
                return false;
            } else {
                return Intrinsics.areEqual(Float.valueOf(this.canonicalY), Float.valueOf(value.canonicalY));
            }
        }
    }


    @Override
    public int hashCode() {
        // Folds the nine fields with multiplier 31 in the same order equals checks them, and int
        // overflow simply wraps. The floats go in as their raw bit patterns, so 0.0f and -0.0f
        // hash differently, just as equals treats them as different.
        return ((((((((this.sceneWidth.hashCode() * 31 + this.sceneHeight.hashCode()) * 31 + this.clipDuration.hashCode()) * 31 + this.transformValueScaleX.hashCode()) * 31 + this.transformValueScaleY.hashCode()) * 31 + this.transformValueTransX.hashCode()) * 31 + this.transformValueTransY.hashCode()) * 31 + Float.floatToIntBits(this.canonicalX)) * 31 + Float.floatToIntBits(this.canonicalY));
    }

    @Override
    public String toString() {
        return "CameraEffectBoardValue(sceneWidth=" + this.sceneWidth + ", sceneHeight=" + this.sceneHeight + ", clipDuration=" + this.clipDuration + ", transformValueScaleX=" + this.transformValueScaleX + ", transformValueScaleY=" + this.transformValueScaleY + ", transformValueTransX=" + this.transformValueTransX + ", transformValueTransY=" + this.transformValueTransY + ", canonicalX=" + this.canonicalX + ", canonicalY=" + this.canonicalY + ')';
    }


}
