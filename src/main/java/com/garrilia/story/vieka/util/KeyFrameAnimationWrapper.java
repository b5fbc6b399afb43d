/*
 * Groups six keyframe lists, one each for scale X, scale Y, translate X, translate Y, rotation and
 * alpha, and gives the group value equality. The getters return the stored list objects
 * themselves. Adding or removing frames through a getter therefore changes what equals, hashCode
 * and toString see. The fields are not final, but nothing here reassigns them after construction.
 */
package com.garrilia.story.vieka.util;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class KeyFrameAnimationWrapper {

    private List<KeyFrameAttributeWrapper> scaleX;
    private List<KeyFrameAttributeWrapper> scaleY;
    private List<KeyFrameAttributeWrapper> translateX;
    private List<KeyFrameAttributeWrapper> translateY;
    private List<KeyFrameAttributeWrapper> rotate;
    private List<KeyFrameAttributeWrapper> alpha;


    /**
     * The lists must be non-null but may be empty; they are kept by reference, not copied.
     */
    public KeyFrameAnimationWrapper(List<KeyFrameAttributeWrapper> scaleX, List<KeyFrameAttributeWrapper> scaleY, List<KeyFrameAttributeWrapper> translateX, List<KeyFrameAttributeWrapper> translateY, List<KeyFrameAttributeWrapper> rotate, List<KeyFrameAttributeWrapper> alpha) {
        Intrinsics.checkNotNullParameter(scaleX, "scaleX");
        Intrinsics.checkNotNullParameter(scaleY, "scaleY");
        Intrinsics.checkNotNullParameter(translateX, "translateX");
        Intrinsics.checkNotNullParameter(translateY, "translateY");
        Intrinsics.checkNotNullParameter(rotate, "rotate");
        Intrinsics.checkNotNullParameter(alpha, "alpha");
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        this.translateX = translateX;
        this.translateY = translateY;
        this.rotate = rotate;
        this.alpha = alpha;
    }

    public final List<KeyFrameAttributeWrapper> getScaleX() {
        return this.scaleX;
    }

    public final List<KeyFrameAttributeWrapper> getScaleY() {
        return this.scaleY;
    }

    public final List<KeyFrameAttributeWrapper> getTranslateX() {
        return this.translateX;
    }

    public final List<KeyFrameAttributeWrapper> getTranslateY() {
        return this.translateY;
    }

    public final List<KeyFrameAttributeWrapper> getRotate() {
        return this.rotate;
    }

    public final List<KeyFrameAttributeWrapper> getAlpha() {
        return this.alpha;
    }

    @Override
    public boolean equals(Object other) {
        // Delegates to List.equals, which compares element by element in order, so the same frames
        // in a different order make two wrappers unequal.
        if (this == other) {
            return true;
        } else if (!(other instanceof KeyFrameAnimationWrapper)) {
            return false;
        } else {
            KeyFrameAnimationWrapper wrapper = (KeyFrameAnimationWrapper) other;
            if (!Intrinsics.areEqual(this.scaleX, wrapper.scaleX)) {
                return false;
            } else if (!Intrinsics.areEqual(this.scaleY, wrapper.scaleY)) {
                return false;
            } else if (!Intrinsics.areEqual(this.translateX, wrapper.translateX)) {
                return false;
            } else if (!Intrinsics.areEqual(this.translateY, wrapper.translateY)) {
                return false;
            } else if (!Intrinsics.areEqual(this.rotate, wrapper.rotate)) {
                return false;
            } else {
                return Intrinsics.areEqual(this.alpha, wrapper.alpha);
            }
        }
    }

    @Override
    public int hashCode() {
        // Combines the six list hashes with multiplier 31 in equals order. Because List.hashCode
        // depends on the elements, changing a list after the wrapper has been used as a hash key
        // makes that key unreachable.
        return (((((this.scaleX.hashCode() * 31 + this.scaleY.hashCode()) * 31 + this.translateX.hashCode()) * 31 + this.translateY.hashCode()) * 31 + this.rotate.hashCode()) * 31 + this.alpha.hashCode());
    }

    @Override
    public String toString() {
        return "KeyFrameAnimationWrapper(scaleX=" + this.scaleX + ", scaleY=" + this.scaleY + ", translateX=" + this.translateX + ", translateY=" + this.translateY + ", rotate=" + this.rotate + ", alpha=" + this.alpha + ')';
    }
}
