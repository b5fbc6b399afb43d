/*
 * Same drag phases as DraggingState, used by the pair types.
 */
package com.garrilia.story.vieka.crop.view;

public enum PairDraggingState {

    DRAGGING_LEFT_TOGGLE,
    DRAGGING_RIGHT_TOGGLE,

    DRAGGING_CONFLICT_TOGGLE,

    NO_DRAGGING,
    DRAGGING_END
}
