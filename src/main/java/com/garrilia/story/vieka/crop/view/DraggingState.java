/*
 * Lists the drag phases for left, right, or conflicting toggles.
 */
package com.garrilia.story.vieka.crop.view;

public enum DraggingState {
    DRAGGING_LEFT_TOGGLE,
    DRAGGING_RIGHT_TOGGLE,

    DRAGGING_CONFLICT_TOGGLE,

    NO_DRAGGING,
    DRAGGING_END
}
