package com.garrilia.story.bean;

import com.garrilia.story.presenter.Tag;

/**
 * Each constant carries its own Tag string. Keep the strings distinct when adding a type.
 */
public enum MediaType {

    @Tag("1")
    PHOTO,
    @Tag("2")
    VIDEO
}
