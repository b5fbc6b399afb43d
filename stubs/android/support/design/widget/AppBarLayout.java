/*
 * Stand-in for the Android Support Library's design AppBarLayout (not served: SmartRefreshLayout 2.0.x
 * was built against it and is normally jetified); its DesignUtil only needs the type to link.
 */
package android.support.design.widget;

import android.content.Context;
import android.widget.LinearLayout;

public class AppBarLayout extends LinearLayout {
    public interface OnOffsetChangedListener {
        void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset);
    }

    public AppBarLayout(Context context) {
        super(context);
    }

    public void addOnOffsetChangedListener(OnOffsetChangedListener listener) {
    }
}
