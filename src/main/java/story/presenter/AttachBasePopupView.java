/*
 * Popup base that lets touches through while k.c is set, and slides its content in from the bottom
 * or the top depending on d.
 */
package story.presenter;

import android.view.MotionEvent;

public abstract class AttachBasePopupView extends com.veltatix.third.pop.core.a {

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When k.c is true, o() runs and false is returned, so the touch is not consumed.
        // Otherwise the event is consumed.
        if(k.c){
            o();
        }
        return !k.c;
    }


    @Override
    protected PopupAnimator getPopupAnimator() {
        PopupAnimator popupAnimator;
        popupAnimator = new PopupTranslateAnimator(getPopupImplView(), d ? PopupAnimation.TranslateFromBottom : PopupAnimation.TranslateFromTop);
        return popupAnimator;
    }

}
