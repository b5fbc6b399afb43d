// Stand-in for the maker's framework's GlobalContext (org.uma, not served): the application context.
package org.uma;

import android.content.Context;

import story.presenter.AppContext;

public final class GlobalContext {
    private GlobalContext() {
    }

    public static Context getContext() {
        return AppContext.getContext();
    }
}
