/* Stand-in for the Baidu Mobads SDK (com.baidu.mobads.sdk, not served): only the members this app calls; an ad loads as a plain "Ad" view through the SDK's own callbacks, and adstandin.StandInAds.setNoFill("baidu", true) makes loads report no fill. */
package com.baidu.mobads.sdk.api;

import adstandin.StandInAds;
import android.content.Context;

public class RewardVideoAd {
    private final RewardVideoAdListener listener;
    private boolean ready;

    public interface RewardVideoAdListener {
        void onAdShow();

        void onAdClick();

        void onAdClose(float playScale);

        void onAdFailed(String reason);

        void onVideoDownloadSuccess();

        void onVideoDownloadFailed();

        void playCompletion();

        void onAdSkip(float playScale);

        void onRewardVerify(boolean verify);

        void onAdLoaded();
    }

    public RewardVideoAd(Context context, String adPlaceId, RewardVideoAdListener listener, boolean useSurfaceView) {
        this.listener = listener;
    }

    public void load() {
        StandInAds.post(() -> {
            if (StandInAds.isNoFill(StandInAds.BAIDU)) {
                listener.onAdFailed(StandInAds.NO_FILL_MESSAGE);
                return;
            }
            ready = true;
            listener.onAdLoaded();
            listener.onVideoDownloadSuccess();
        });
    }

    public boolean isReady() {
        return ready;
    }
}
