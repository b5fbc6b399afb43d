/* Stand-in for the GroMore mediation SDK (com.bytedance.msdk, not served): only the members this app calls; an ad loads as a plain "Ad" view through the SDK's own callbacks, and adstandin.StandInAds.setNoFill("gromore", true) makes loads report no fill. */
package com.bytedance.msdk.api.v2.ad.fullvideo;

import adstandin.StandInAds;
import android.app.Activity;
import com.bytedance.msdk.api.base.TTLoadBase;
import com.bytedance.msdk.api.v2.slot.GMAdSlotFullVideo;

public class GMFullVideoAd extends TTLoadBase {
    private GMFullVideoAdListener listener;

    public GMFullVideoAd(Activity activity, String adUnitId) {
        super(activity, adUnitId);
    }

    public void loadAd(GMAdSlotFullVideo slot, GMFullVideoAdLoadCallback callback) {
        load(() -> {
            callback.onFullVideoAdLoad();
            callback.onFullVideoCached();
        }, callback::onFullVideoLoadFail);
    }

    public void setFullVideoAdListener(GMFullVideoAdListener listener) {
        this.listener = listener;
    }

    public void showFullAd(Activity activity) {
        if (!isReady()) {
            return;
        }
        shown = true;
        if (listener != null) {
            listener.onFullVideoAdShow();
            listener.onVideoComplete();
            StandInAds.post(() -> {
                if (listener != null) {
                    listener.onFullVideoAdClosed();
                }
            });
        }
    }
}
