/*
 * Stand-in for the Android Support Library class of the same name (not served: SmartRefreshLayout 2.0.x
 * was built against it and is normally jetified). It is the AndroidX class under the old name.
 */
package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;

public class NestedScrollView extends androidx.core.widget.NestedScrollView {
    public NestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
