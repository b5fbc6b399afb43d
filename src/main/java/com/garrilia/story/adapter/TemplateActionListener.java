package com.garrilia.story.adapter;

/**
 * onCancel does nothing unless the implementer overrides it.
 */
public interface TemplateActionListener {
    void onResult(String keyword, int index);

    default void onCancel() {
    }
}
