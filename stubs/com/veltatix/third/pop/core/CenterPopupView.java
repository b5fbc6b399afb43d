// Stand-in for XPopup's CenterPopupView (renamed under com.veltatix.third.pop.core, not served).
package com.veltatix.third.pop.core;

import android.content.Context;

public abstract class CenterPopupView extends BasePopupView {
    public CenterPopupView(Context context) {
        super(context);
    }
}
