/*
 * Holds the fixed tag "SearchResultFragment" and a debug flag copied once from BuildConfig.DEBUG,
 * both exposed through static getters.
 */
package com.garrilia.story.fragment;

import story.presenter.BuildConfig;

public final class SearchResultFragmentTag {
    private static final boolean DEBUG = BuildConfig.DEBUG;
    private static final String TAG = "SearchResultFragment";

    public static final boolean isDebug() {
        return DEBUG;
    }

    public static final String getTag() {
        return TAG;
    }
}
