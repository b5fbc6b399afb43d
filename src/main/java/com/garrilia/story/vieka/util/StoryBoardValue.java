/*
 * Bundles one storyboard entry: scene width, height and clip duration as strings, six KeyFrame
 * tracks for scale, translation, rotation and opacity, and a canonical X/Y point. The strings and
 * KeyFrames are fixed at construction after a null check, while canonicalX and canonicalY can be
 * changed later through setters. equals, hashCode and toString each cover the same eleven fields,
 * so two instances with matching contents compare equal and hash alike.
 */
package com.garrilia.story.vieka.util;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class StoryBoardValue {
    /**
     * canonicalX and canonicalY are the only mutable fields, and both feed hashCode. If either
     * changes while the object is a key in a hash-based map or set, it stays filed under its old
     * hash, and lookups no longer find it.
     */
    private float canonicalX;
    private float canonicalY;
    /**
     * The scene size and duration are kept exactly as given; nothing in this class parses or
     * checks their format.
     */
    private final String clipDuration;
    private final String sceneHeight;
    private final String sceneWidth;
    /**
     * Equality and hashing of the whole value depend on KeyFrame's own equals and hashCode for
     * these six tracks.
     */
    private final KeyFrame transformValueOpacity;
    private final KeyFrame transformValueRotation;
    private final KeyFrame transformValueScaleX;
    private final KeyFrame transformValueScaleY;
    private final KeyFrame transformValueTransX;
    private final KeyFrame transformValueTransY;

    public StoryBoardValue(String sceneWidth, String sceneHeight, String clipDuration, KeyFrame transformValueScaleX, KeyFrame transformValueScaleY, KeyFrame transformValueTransX, KeyFrame transformValueTransY, KeyFrame transformValueRotation, KeyFrame transformValueOpacity, float canonicalX, float canonicalY) {
        // Each reference argument is checked before any field is assigned, so a null throws and no
        // half-filled instance is produced; the two floats need no check.
        Intrinsics.checkNotNullParameter(sceneWidth, "sceneWidth");
        Intrinsics.checkNotNullParameter(sceneHeight, "sceneHeight");
        Intrinsics.checkNotNullParameter(clipDuration, "clipDuration");
        Intrinsics.checkNotNullParameter(transformValueScaleX, "transformValueScaleX");
        Intrinsics.checkNotNullParameter(transformValueScaleY, "transformValueScaleY");
        Intrinsics.checkNotNullParameter(transformValueTransX, "transformValueTransX");
        Intrinsics.checkNotNullParameter(transformValueTransY, "transformValueTransY");
        Intrinsics.checkNotNullParameter(transformValueRotation, "transformValueRotation");
        Intrinsics.checkNotNullParameter(transformValueOpacity, "transformValueOpacity");
        this.sceneWidth = sceneWidth;
        this.sceneHeight = sceneHeight;
        this.clipDuration = clipDuration;
        this.transformValueScaleX = transformValueScaleX;
        this.transformValueScaleY = transformValueScaleY;
        this.transformValueTransX = transformValueTransX;
        this.transformValueTransY = transformValueTransY;
        this.transformValueRotation = transformValueRotation;
        this.transformValueOpacity = transformValueOpacity;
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

    public final KeyFrame getTransformValueScaleX() {
        return this.transformValueScaleX;
    }

    public final KeyFrame getTransformValueScaleY() {
        return this.transformValueScaleY;
    }

    public final KeyFrame getTransformValueTransX() {
        return this.transformValueTransX;
    }

    public final KeyFrame getTransformValueTransY() {
        return this.transformValueTransY;
    }

    public final KeyFrame getTransformValueRotation() {
        return this.transformValueRotation;
    }

    public final KeyFrame getTransformValueOpacity() {
        return this.transformValueOpacity;
    }

    /**
     * Because canonicalX and canonicalY take part in equals and hashCode, calling either setter
     * can change how this instance compares and hashes.
     */
    public final void setCanonicalX(float canonicalX) {
        this.canonicalX = canonicalX;
    }

    public final void setCanonicalY(float canonicalY) {
        this.canonicalY = canonicalY;
    }

    /**
     * Default-argument constructor. Each set bit in mask marks an omitted parameter, counting from
     * bit 0 for the first one. Bit 9 (512) replaces canonicalX with 0.0f, and bit 10 (1024) replaces canonicalY
     * with 0.0f; other bits have no effect here. For mask = 1536 both become 0.0f, and for mask = 512
     * only canonicalX does. The marker argument is not used.
     */
    public StoryBoardValue(String sceneWidth, String sceneHeight, String clipDuration, KeyFrame transformValueScaleX, KeyFrame transformValueScaleY, KeyFrame transformValueTransX, KeyFrame transformValueTransY, KeyFrame transformValueRotation, KeyFrame transformValueOpacity, float canonicalX, float canonicalY, int mask, DefaultConstructorMarker marker) {
        this(sceneWidth, sceneHeight, clipDuration, transformValueScaleX, transformValueScaleY, transformValueTransX, transformValueTransY, transformValueRotation, transformValueOpacity, ((mask & 512) != 0) ? 0.0f : canonicalX, ((mask & 1024) != 0) ? 0.0f : canonicalY);
    }

    public final float getCanonicalX() {
        return this.canonicalX;
    }

    public final float getCanonicalY() {
        return this.canonicalY;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // instanceof is false for null, so equals(null) returns false.
        if (!(obj instanceof StoryBoardValue)) {
            return false;
        }
        StoryBoardValue storyBoardValue = (StoryBoardValue) obj;
        // Fields are compared in declaration order, and the first mismatch ends the check. The
        // floats are boxed, and Float.equals compares bit patterns, so NaN equals NaN while 0.0f
        // and -0.0f differ. This matches the floatToIntBits values used in hashCode.
        if (!Intrinsics.areEqual((Object) this.sceneWidth, (Object) storyBoardValue.sceneWidth) || !Intrinsics.areEqual((Object) this.sceneHeight, (Object) storyBoardValue.sceneHeight) || !Intrinsics.areEqual((Object) this.clipDuration, (Object) storyBoardValue.clipDuration) || !Intrinsics.areEqual(this.transformValueScaleX, storyBoardValue.transformValueScaleX) || !Intrinsics.areEqual(this.transformValueScaleY, storyBoardValue.transformValueScaleY) || !Intrinsics.areEqual(this.transformValueTransX, storyBoardValue.transformValueTransX) || !Intrinsics.areEqual(this.transformValueTransY, storyBoardValue.transformValueTransY) || !Intrinsics.areEqual(this.transformValueRotation, storyBoardValue.transformValueRotation) || !Intrinsics.areEqual(this.transformValueOpacity, storyBoardValue.transformValueOpacity) || !Intrinsics.areEqual(Float.valueOf(this.canonicalX), Float.valueOf(storyBoardValue.canonicalX)) || !Intrinsics.areEqual(Float.valueOf(this.canonicalY), Float.valueOf(storyBoardValue.canonicalY))) {
            return false;
        }
        return true;
    }

    public int hashCode() {
        // Folds the eleven field hashes with the usual multiply-by-31-then-add step, starting from
        // sceneWidth; int overflow simply wraps. The floats go through floatToIntBits, so a
        // canonicalX of 0.0f adds 0 while -0.0f adds a nonzero value, in line with equals.
        return (((((((((((((((((((this.sceneWidth.hashCode() * 31) + this.sceneHeight.hashCode()) * 31) + this.clipDuration.hashCode()) * 31) + this.transformValueScaleX.hashCode()) * 31) + this.transformValueScaleY.hashCode()) * 31) + this.transformValueTransX.hashCode()) * 31) + this.transformValueTransY.hashCode()) * 31) + this.transformValueRotation.hashCode()) * 31) + this.transformValueOpacity.hashCode()) * 31) + Float.floatToIntBits(this.canonicalX)) * 31) + Float.floatToIntBits(this.canonicalY);
    }

    public String toString() {
        // Unlike StoryAsset, this output is not limited to debug builds, and each KeyFrame appears
        // through its own toString.
        return "StoryBoardValue(sceneWidth=" + this.sceneWidth + ", sceneHeight=" + this.sceneHeight + ", clipDuration=" + this.clipDuration + ", transformValueScaleX=" + this.transformValueScaleX + ", transformValueScaleY=" + this.transformValueScaleY + ", transformValueTransX=" + this.transformValueTransX + ", transformValueTransY=" + this.transformValueTransY + ", transformValueRotation=" + this.transformValueRotation + ", transformValueOpacity=" + this.transformValueOpacity + ", canonicalX=" + this.canonicalX + ", canonicalY=" + this.canonicalY + ')';
    }
}
