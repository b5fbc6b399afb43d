package com.garrilia.story.adapter;

/**
 * onCancel has no Java default body, so implementers must still define it.
 */
public interface TemplateActionListener {
    void onResult(String str, int i);

    void onCancel();

    public final class DefaultImpls {
        // Default body of onCancel(): does nothing.
        public static void applyDefaults(TemplateActionListener templateActionListener) {
        }
    }
}
