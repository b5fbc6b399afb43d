// Stand-in for XPopup's PopupInfo (com.lxj.xpopup.core.PopupInfo), which the maker ships renamed
// under com.veltatix.third.pop.core and no registry serves: the settings a popup view reads.
package com.veltatix.third.pop.core;

import story.presenter.PopupType;

public class PopupInfo {
    public PopupType popupType;
    public Boolean hasShadowBg = true;
    public Boolean isDismissOnTouchOutside = true;
    public boolean isMoveUpToKeyboard = true;
}
