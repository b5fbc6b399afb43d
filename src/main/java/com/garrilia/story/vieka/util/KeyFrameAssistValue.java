/*
 * Value object of measurements used alongside keyframes: a combined scale, the timeline size in
 * whole pixels, sticker and canvas sizes as floats, and a RatioType that may be null. equals and
 * hashCode cover all eight fields in the same order. Nothing changes after construction, since
 * there are no setters.
 */
package com.garrilia.story.vieka.util;

import com.garrilia.story.bean.RatioType;

import kotlin.jvm.internal.Intrinsics;

public final class KeyFrameAssistValue {
    private float scaleXY;
    private int timelineWidth;
    private int timelineHeight;
    private float stickerWidth;
    private float stickerHeight;
    private float canvasWidth;
    private float canvasHeight;
    private RatioType ratioType;

    /**
     * No argument is checked; ratioType is the only one that can be null, since the rest are
     * primitives.
     */
    public KeyFrameAssistValue(float scaleXY, int timelineWidth, int timelineHeight, float stickerWidth, float stickerHeight, float canvasWidth, float canvasHeight, RatioType ratioType) {
        this.scaleXY = scaleXY;
        this.timelineWidth = timelineWidth;
        this.timelineHeight = timelineHeight;
        this.stickerWidth = stickerWidth;
        this.stickerHeight = stickerHeight;
        this.canvasWidth = canvasWidth;
        this.canvasHeight = canvasHeight;
        this.ratioType = ratioType;
    }


    public final float getScaleXY() {
        return this.scaleXY;
    }


    public final int getTimelineWidth() {
        return this.timelineWidth;
    }


    public final int getTimelineHeight() {
        return this.timelineHeight;
    }


    public final float getStickerWidth() {
        return this.stickerWidth;
    }


    public final float getStickerHeight() {
        return this.stickerHeight;
    }


    public final float getCanvasWidth() {
        return this.canvasWidth;
    }


    public final float getCanvasHeight() {
        return this.canvasHeight;
    }

    public final RatioType getRatioType() {
        return this.ratioType;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof KeyFrameAssistValue)) {
            return false;
        } else {
            KeyFrameAssistValue value = (KeyFrameAssistValue) other;
            // Floats go through Float.equals, so NaN matches NaN and 0.0f differs from -0.0f,
            // consistent with the floatToIntBits used in hashCode.
            if (!Intrinsics.areEqual(Float.valueOf(this.scaleXY), Float.valueOf(value.scaleXY))) {
                return false;
            } else if (this.timelineWidth != value.timelineWidth) {
                return false;
            } else if (this.timelineHeight != value.timelineHeight) {
                return false;
            } else if (!Intrinsics.areEqual(Float.valueOf(this.stickerWidth), Float.valueOf(value.stickerWidth))) {
                return false;
            } else if (!Intrinsics.areEqual(Float.valueOf(this.stickerHeight), Float.valueOf(value.stickerHeight))) {
                return false;
            } else if (!Intrinsics.areEqual(Float.valueOf(this.canvasWidth), Float.valueOf(value.canvasWidth))) {
                return false;
            } else if (!Intrinsics.areEqual(Float.valueOf(this.canvasHeight), Float.valueOf(value.canvasHeight))) {
                return false;
            } else {
                // RatioType is compared by reference, which also makes two null ratio types equal.
                return this.ratioType == value.ratioType;
            }
        }
    }

    @Override
    public int hashCode() {
        // Folds the seven numeric fields with multiplier 31, ints as they are and floats as bit
        // patterns, then applies one more factor of 31 before ratioType is added. For example,
        // with every numeric field at 0 and a null ratioType, each step multiplies 0, so the
        // result is 0.
        int result = ((((((((Float.floatToIntBits(this.scaleXY) * 31 + this.timelineWidth) * 31 + this.timelineHeight) * 31 + Float.floatToIntBits(this.stickerWidth)) * 31 + Float.floatToIntBits(this.stickerHeight)) * 31 + Float.floatToIntBits(this.canvasWidth)) * 31 + Float.floatToIntBits(this.canvasHeight)) * 31));
        RatioType ratioType = this.ratioType;
        // A null ratioType contributes 0 instead of throwing.
        return result + (ratioType == null ? 0 : ratioType.hashCode());
    }

    @Override
    public String toString() {
        return "KeyFrameAssistValue(scaleXY=" + this.scaleXY + ", timelineWidth=" + this.timelineWidth + ", timelineHeight=" + this.timelineHeight + ", stickerWidth=" + this.stickerWidth + ", stickerHeight=" + this.stickerHeight + ", canvasWidth=" + this.canvasWidth + ", canvasHeight=" + this.canvasHeight + ", ratioType=" + this.ratioType + ')';
    }
}
