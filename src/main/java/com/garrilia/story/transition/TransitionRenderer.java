/*
 * Abstract base that ties transitions to the Meicam SDK renderer interface.
 */
package com.garrilia.story.transition;

import com.meicam.sdk.NvsCustomVideoTransition;

public abstract class TransitionRenderer implements NvsCustomVideoTransition.Renderer {
}
