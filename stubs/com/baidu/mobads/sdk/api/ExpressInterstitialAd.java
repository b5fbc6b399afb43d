/* Stand-in for the Baidu Mobads SDK (com.baidu.mobads.sdk, not served): only the members this app calls; an ad loads as a plain "Ad" view through the SDK's own callbacks, and adstandin.StandInAds.setNoFill("baidu", true) makes loads report no fill. */
package com.baidu.mobads.sdk.api;

import adstandin.StandInAds;
import android.content.Context;

public class ExpressInterstitialAd {
    private ExpressInterstitialListener listener;
    private boolean ready;

    /** the SDK's download and dislike callbacks; this app only clears them */
    public interface InterAdDownloadWindowListener {
    }

    public interface InterstitialAdDislikeListener {
    }

    public ExpressInterstitialAd(Context context, String adPlaceId) {
    }

    public void setLoadListener(ExpressInterstitialListener listener) {
        this.listener = listener;
    }

    public void setDialogFrame(boolean dialogFrame) {
    }

    public void load() {
        StandInAds.post(() -> {
            if (listener == null) {
                return;
            }
            if (StandInAds.isNoFill(StandInAds.BAIDU)) {
                listener.onNoAd(StandInAds.NO_FILL_CODE, StandInAds.NO_FILL_MESSAGE);
                return;
            }
            ready = true;
            listener.onADLoaded();
            listener.onAdCacheSuccess();
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void setDownloadListener(InterAdDownloadWindowListener listener) {
    }

    public void setAdDislikeListener(InterstitialAdDislikeListener listener) {
    }

    public void destroy() {
        listener = null;
        ready = false;
    }
}
