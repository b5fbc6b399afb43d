/*
 * Mirrors DraggingStateData for the pair types: one mutable record holding a PairDraggingState and
 * the x that produced it. FACTORY builds the idle record (NO_DRAGGING at x 0.0). Its mark methods
 * rewrite a caller-owned record in place from a WrapperEventPair, so the same instance is reused
 * across a gesture.
 */
package com.garrilia.story.vieka.crop.view;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class DraggingStateDataPair {
    private PairDraggingState draggingState;
    /**
     * Horizontal position taken from the event that last changed the state.
     */
    private float motionX;

    public DraggingStateDataPair(PairDraggingState draggingState, float motionX) {
        Intrinsics.checkNotNullParameter(draggingState, "draggingState");
        this.draggingState = draggingState;
        this.motionX = motionX;
    }

    public final PairDraggingState getDraggingState() {
        return this.draggingState;
    }

    public final float getMotionX() {
        return this.motionX;
    }

    /**
     * Sets state and x in one call; the state must be non-null or the Kotlin null check throws.
     */
    public final void updateState(PairDraggingState draggingState, float motionX) {
        Intrinsics.checkNotNullParameter(draggingState, "draggingState");
        this.draggingState = draggingState;
        this.motionX = motionX;
    }

    /**
     * Identity is checked first; otherwise the enum must be identical and the x values equal under
     * boxed Float equality, under which two NaN values are equal and 0.0 and -0.0 are not.
     */
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof DraggingStateDataPair)) {
            return false;
        } else {
            DraggingStateDataPair that = (DraggingStateDataPair) other;
            if (this.draggingState != that.draggingState) {
                return false;
            } else {
                return Intrinsics.areEqual(Float.valueOf(this.motionX), Float.valueOf(that.motionX));
            }
        }
    }

    /**
     * Uses floatToIntBits so equal records hash alike; the result shifts whenever updateState
     * runs.
     */
    public int hashCode() {
        return this.draggingState.hashCode() * 31 + Float.floatToIntBits(this.motionX);
    }

    public String toString() {
        return "DraggingStateDataPair(draggingState=" + this.draggingState + ", motionX=" + this.motionX + ')';
    }

    /**
     * Shared stateless instance; the constructor's marker argument is unused.
     */
    public static final DraggingStateDataPair.DraggingStateDataPairFactory FACTORY = new DraggingStateDataPair.DraggingStateDataPairFactory(null);

    public static final class DraggingStateDataPairFactory {
        public final DraggingStateDataPair createDefault() {
            return new DraggingStateDataPair(PairDraggingState.NO_DRAGGING, 0.0f);
        }

        /**
         * Records a conflict at the event's x; the event's y plays no part here or in the other
         * mark methods.
         */
        public final void markConflict(WrapperEventPair motionEvent, DraggingStateDataPair draggingStateData) {
            Intrinsics.checkNotNullParameter(motionEvent, "motionEvent");
            Intrinsics.checkNotNullParameter(draggingStateData, "draggingStateData");
            draggingStateData.updateState(PairDraggingState.DRAGGING_CONFLICT_TOGGLE, motionEvent.getX());
        }

        public final void markLeftToggle(WrapperEventPair motionEvent, DraggingStateDataPair draggingStateData) {
            Intrinsics.checkNotNullParameter(motionEvent, "motionEvent");
            Intrinsics.checkNotNullParameter(draggingStateData, "draggingStateData");
            draggingStateData.updateState(PairDraggingState.DRAGGING_LEFT_TOGGLE, motionEvent.getX());
        }

        public final void markRightToggle(WrapperEventPair motionEvent, DraggingStateDataPair draggingStateData) {
            Intrinsics.checkNotNullParameter(motionEvent, "motionEvent");
            Intrinsics.checkNotNullParameter(draggingStateData, "draggingStateData");
            draggingStateData.updateState(PairDraggingState.DRAGGING_RIGHT_TOGGLE, motionEvent.getX());
        }

        private DraggingStateDataPairFactory() {
        }

        public DraggingStateDataPairFactory(DefaultConstructorMarker marker) {
            this();
        }
    }
}
