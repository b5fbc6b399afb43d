package com.garrilia.story.adapter;

/**
 * onCancel does nothing unless the implementer overrides it.
 */
public interface TemplateActionListener {
    void onResult(String str, int i);

    default void onCancel() {
    }
}
