/*
 * Stand-in for the Android Support Library class of the same name (not served: SmartRefreshLayout 2.0.x
 * was built against it and is normally jetified). It is the AndroidX class under the old name.
 */
package android.support.v4.view;

import android.view.View;

public class NestedScrollingChildHelper extends androidx.core.view.NestedScrollingChildHelper {
    public NestedScrollingChildHelper(View view) {
        super(view);
    }
}
