/*
 * Stand-in for the maker's SDK context holder (org.uma, not served): hands out the application
 * context that the app itself keeps.
 */
package org.uma;

import android.content.Context;

import story.presenter.AppContext;

public final class ContextHolder {

    private ContextHolder() {
    }

    public static Context getContext() {
        return AppContext.getContext();
    }
}
