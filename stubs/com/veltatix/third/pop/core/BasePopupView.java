// Stand-in for XPopup's BasePopupView (renamed under com.veltatix.third.pop.core, not served): a
// FrameLayout holding the popup's content view, configured by a PopupInfo.
package com.veltatix.third.pop.core;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public abstract class BasePopupView extends FrameLayout {
    public PopupInfo popupInfo;

    public BasePopupView(Context context) {
        super(context);
    }

    public View getPopupContentView() {
        return getChildCount() > 0 ? getChildAt(0) : this;
    }

    public View getPopupImplView() {
        return getPopupContentView();
    }
}
