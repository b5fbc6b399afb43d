/* Stand-in for the GroMore mediation SDK (com.bytedance.msdk, not served): only the members this app calls; an ad loads as a plain "Ad" view through the SDK's own callbacks, and adstandin.StandInAds.setNoFill("gromore", true) makes loads report no fill. */
package com.bytedance.msdk.api.v2.ad.splash;

import adstandin.StandInAds;
import android.app.Activity;
import android.view.ViewGroup;
import com.bytedance.msdk.api.base.TTLoadBase;
import com.bytedance.msdk.api.v2.slot.GMAdSlotSplash;

public class GMSplashAd extends TTLoadBase {
    private GMSplashAdListener listener;

    public GMSplashAd(Activity activity, String adUnitId) {
        super(activity, adUnitId);
    }

    public void loadAd(GMAdSlotSplash slot, Object networkRequestInfo, GMSplashAdLoadCallback callback) {
        load(callback::onSplashAdLoadSuccess, callback::onSplashAdLoadFail);
    }

    public void setAdSplashListener(GMSplashAdListener listener) {
        this.listener = listener;
    }

    /** Shows the "Ad" view in the container; the splash ends by itself after 3 s. */
    public void showAd(ViewGroup container) {
        if (!isReady()) {
            return;
        }
        shown = true;
        container.addView(StandInAds.adView(container.getContext()));
        if (listener != null) {
            listener.onAdShow();
        }
        StandInAds.postDelayed(() -> {
            if (!destroyed && listener != null) {
                listener.onAdDismiss();
            }
        }, 3000);
    }
}
