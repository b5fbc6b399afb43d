// Stand-in for XPopup's BottomPopupView (renamed under com.veltatix.third.pop.core, not served).
package com.veltatix.third.pop.core;

import android.content.Context;

public abstract class BottomPopupView extends BasePopupView {
    public BottomPopupView(Context context) {
        super(context);
    }
}
