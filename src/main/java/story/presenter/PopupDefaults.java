/*
 * Holds the shared popup colors and animation duration that the animators read. Its builder
 * collects settings into one PopupInfo and attaches it to a popup view, and applyTo picks the
 * popup type from the view's class before attaching.
 */
package story.presenter;

import android.content.Context;
import android.graphics.Color;

import com.veltatix.third.pop.core.AttachPopupView;
import com.veltatix.third.pop.core.BasePopupView;
import com.veltatix.third.pop.core.BottomPopupView;
import com.veltatix.third.pop.core.CenterPopupView;
import com.veltatix.third.pop.core.PopupInfo;
import com.veltatix.third.pop.core.PositionPopupView;

public class PopupDefaults {
    private static int defaultBgColor = Color.parseColor("#121212");
    /**
     * Milliseconds; every animator in these files uses it as its duration, except instant
     * background fades.
     */
    private static int animDuration = 360;
    public static int maskColor = Color.parseColor("#55000000");
    private static int shadowColor = Color.parseColor("#9F000000");

    public static int getShadowColor() {
        return shadowColor;
    }

    public static int getAnimDuration() {
        return animDuration;
    }


    public static class PopupBuilder {
        private Context context;
        /**
         * One PopupInfo per builder. Every popup passed to applyTo gets this same instance, so
         * later setter calls affect all of them.
         */
        private final PopupInfo popupInfo = new PopupInfo();

        public PopupBuilder(Context context) {
            this.context = context;
        }


        public PopupBuilder setPopupPosition(PopupType popupPosition) {
            popupInfo.popupType = popupPosition;
            return this;
        }


        public PopupBuilder setHasShadowBg(Boolean hasShadowBg) {
            popupInfo.hasShadowBg = hasShadowBg;
            return this;
        }


        public PopupBuilder setDismissOnTouchOutside(Boolean dismissOnTouchOutside) {
            popupInfo.isDismissOnTouchOutside = dismissOnTouchOutside;
            return this;
        }


        public BasePopupView applyTo(BasePopupView popupView) {
            // The first matching check wins. A view that matches none keeps whatever popupType was
            // set before.
            if (popupView instanceof CenterPopupView) {
                setPopupPosition(PopupType.Center);
            } else if (popupView instanceof BottomPopupView) {
                setPopupPosition(PopupType.Bottom);
            } else if (popupView instanceof AttachPopupView) {
                setPopupPosition(PopupType.AttachView);
            } else if (popupView instanceof PositionPopupView) {
                setPopupPosition(PopupType.Position);
            }
            popupView.popupInfo = popupInfo;
            return popupView;
        }

    }
}
