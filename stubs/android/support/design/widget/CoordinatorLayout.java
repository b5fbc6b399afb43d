/*
 * Stand-in for the Android Support Library class of the same name (not served: SmartRefreshLayout 2.0.x
 * was built against it and is normally jetified). It is the AndroidX class under the old name.
 */
package android.support.design.widget;

import android.content.Context;
import android.util.AttributeSet;

public class CoordinatorLayout extends androidx.coordinatorlayout.widget.CoordinatorLayout {
    public CoordinatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
