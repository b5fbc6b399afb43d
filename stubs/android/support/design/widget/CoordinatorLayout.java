/*
 * Stand-in for the Android Support Library's design CoordinatorLayout (not served: SmartRefreshLayout
 * 2.0.x was built against it and is normally jetified); its DesignUtil only asks whether a view is one.
 */
package android.support.design.widget;

import android.content.Context;
import android.widget.FrameLayout;

public class CoordinatorLayout extends FrameLayout {
    public CoordinatorLayout(Context context) {
        super(context);
    }
}
