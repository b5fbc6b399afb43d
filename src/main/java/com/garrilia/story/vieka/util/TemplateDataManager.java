package com.garrilia.story.vieka.util;

/**
 * Access to the editor that holds the template being filled from the album.
 */
public final class TemplateDataManager {
    private TemplateDataManager() {
    }

    public static StoryContainer getInstance() {
        return StoryContainer.getInstance();
    }
}
