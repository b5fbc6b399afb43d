/*
 * Holds the view-type constants for item, header and footer rows and a log tag. The tag can be
 * read through two getters, getTAG and getTag, which return the same string.
 */
package com.garrilia.story.adapter;

public final class MyStoryAdapterConstKt {
    private static final int VIEW_TYPE_ITEM = 0;
    private static final int VIEW_TYPE_HEADER = 1;
    private static final int VIEW_TYPE_FOOTER = 2;
    private static final String TAG = "MyStoryAdapter";

    public static final int getVIEW_TYPE_ITEM() {
        return VIEW_TYPE_ITEM;
    }

    public static final int getVIEW_TYPE_HEADER() {
        return VIEW_TYPE_HEADER;
    }

    public static final int getVIEW_TYPE_FOOTER() {
        return VIEW_TYPE_FOOTER;
    }

    public static final String getTAG() {
        return TAG;
    }

    public static final String getTag() {
        return TAG;
    }
}
