/*
 * Holds the fixed tag string "DraftTemplateFragment", returned by getTag.
 */
package com.garrilia.story.fragment;

public final class DraftTemplateFragmentTag {
    private static final String TAG = "DraftTemplateFragment";

    public static final String getTag() {
        return TAG;
    }
}
