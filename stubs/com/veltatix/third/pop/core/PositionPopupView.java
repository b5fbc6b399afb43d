// Stand-in for XPopup's PositionPopupView (renamed under com.veltatix.third.pop.core, not served).
package com.veltatix.third.pop.core;

import android.content.Context;

public abstract class PositionPopupView extends BasePopupView {
    public PositionPopupView(Context context) {
        super(context);
    }
}
