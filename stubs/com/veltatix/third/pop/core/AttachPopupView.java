// Stand-in for XPopup's AttachPopupView (renamed under com.veltatix.third.pop.core, not served).
package com.veltatix.third.pop.core;

import android.content.Context;

public abstract class AttachPopupView extends BasePopupView {
    public AttachPopupView(Context context) {
        super(context);
    }
}
