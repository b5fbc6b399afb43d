/*
 * Holds one mutable drag record: which toggle is being dragged and the x position that set it. The
 * shared FACTORY creates the idle record and overwrites an existing record in place from a
 * WrapperEvent. Callers therefore keep one instance and change it, rather than building a new
 * record for each touch.
 */
package com.garrilia.story.vieka.crop.view;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class DraggingStateData {
    private DraggingState draggingState;

    /**
     * Last x recorded with the state; 0.0 in the default record.
     */
    private float motionX;

    public DraggingStateData(DraggingState draggingState, float motionX) {
        Intrinsics.checkNotNullParameter(draggingState, "draggingState");
        this.draggingState = draggingState;
        this.motionX = motionX;
    }

    public final DraggingState getDraggingState() {
        return this.draggingState;
    }

    public final float getMotionX() {
        return this.motionX;
    }

    /**
     * Overwrites both fields together so the state and its x never come from different events.
     */
    public final void updateState(DraggingState draggingState, float motionX) {
        Intrinsics.checkNotNullParameter(draggingState, "draggingState");
        this.draggingState = draggingState;
        this.motionX = motionX;
    }

    /**
     * Compares the float through boxed Float equality, so NaN equals NaN and 0.0 differs from
     * -0.0, which matches the bit-based hashCode.
     */
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof DraggingStateData)) {
            return false;
        } else {
            DraggingStateData that = (DraggingStateData) other;
            if (this.draggingState != that.draggingState) {
                return false;
            } else {
                return Intrinsics.areEqual(Float.valueOf(this.motionX), Float.valueOf(that.motionX));
            }
        }
    }

    /**
     * Both fields are mutable, so the hash changes after updateState; do not change an instance
     * while it sits in a hash-based collection.
     */
    public int hashCode() {
        return this.draggingState.hashCode() * 31 + Float.floatToIntBits(this.motionX);
    }

    public String toString() {
        return "DraggingStateData(draggingState=" + this.draggingState + ", motionX=" + this.motionX + ')';
    }

    /**
     * Single shared factory; the null argument only selects the public constructor, which ignores
     * it.
     */
    public static final DraggingStateData.DraggingStateDataFactory FACTORY = new DraggingStateData.DraggingStateDataFactory(null);

    public static final class DraggingStateDataFactory {
        public final DraggingStateData createDefault() {
            return new DraggingStateData(DraggingState.NO_DRAGGING, 0.0f);
        }

        /**
         * Each mark method copies only the event's x; y is not recorded.
         */
        public final void markConflict(WrapperEvent motionEvent, DraggingStateData draggingStateData) {
            Intrinsics.checkNotNullParameter(motionEvent, "motionEvent");
            Intrinsics.checkNotNullParameter(draggingStateData, "draggingStateData");
            draggingStateData.updateState(DraggingState.DRAGGING_CONFLICT_TOGGLE, motionEvent.getX());
        }

        public final void markLeftToggle(WrapperEvent motionEvent, DraggingStateData draggingStateData) {
            Intrinsics.checkNotNullParameter(motionEvent, "motionEvent");
            Intrinsics.checkNotNullParameter(draggingStateData, "draggingStateData");
            draggingStateData.updateState(DraggingState.DRAGGING_LEFT_TOGGLE, motionEvent.getX());
        }

        public final void markRightToggle(WrapperEvent motionEvent, DraggingStateData draggingStateData) {
            Intrinsics.checkNotNullParameter(motionEvent, "motionEvent");
            Intrinsics.checkNotNullParameter(draggingStateData, "draggingStateData");
            draggingStateData.updateState(DraggingState.DRAGGING_RIGHT_TOGGLE, motionEvent.getX());
        }

        private DraggingStateDataFactory() {
        }

        public DraggingStateDataFactory(DefaultConstructorMarker marker) {
            this();
        }
    }
}
