package com.garrilia.story.vieka;

/**
 * Declares a final class with no members or behavior.
 */
public final class StoryPlaceholder {
}
