/* Stand-in for the Baidu Mobads SDK (com.baidu.mobads.sdk, not served): only the members this app calls; an ad loads as a plain "Ad" view through the SDK's own callbacks, and adstandin.StandInAds.setNoFill("baidu", true) makes loads report no fill. */
package com.baidu.mobads.sdk.api;

public interface ExpressInterstitialListener {
    void onADLoaded();

    void onADExposed();

    void onADExposureFailed();

    void onAdClose();

    void onAdCacheSuccess();

    void onAdCacheFailed();

    void onAdClick();

    void onAdFailed(int code, String message);

    void onLpClosed();

    void onNoAd(int code, String message);

    void onVideoDownloadSuccess();

    void onVideoDownloadFailed();
}
