/* Stand-in for the Kuaishou (Kwad) ad SDK (com.kwad, not served): only the members this app calls; an ad loads as a plain "Ad" view through the SDK's own callbacks, and adstandin.StandInAds.setNoFill("kwad", true) makes loads report no fill. */
package com.kwad.sdk.api;

import adstandin.StandInAds;
import android.content.Context;
import java.util.Collections;
import java.util.List;

/** Loads the stand-in ads: each result arrives on the main thread, or no fill (code 40003). */
public final class KsLoadManager {
    private static final int NO_FILL = 40003;
    private final Context context;

    KsLoadManager(Context context) {
        this.context = context;
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoResult(List<? extends KsRewardVideoAd> ads);

        void onRewardVideoAdLoad(List<? extends KsRewardVideoAd> ads);
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String message);

        void onFullScreenVideoResult(List<KsFullScreenVideoAd> ads);

        void onFullScreenVideoAdLoad(List<KsFullScreenVideoAd> ads);
    }

    public interface InterstitialAdListener {
        void onError(int code, String message);

        void onRequestResult(int count);

        void onInterstitialAdLoad(List<? extends KsInterstitialAd> ads);
    }

    public interface SplashScreenAdListener {
        void onError(int code, String message);

        void onRequestResult(int count);

        void onSplashScreenAdLoad(KsSplashScreenAd ad);
    }

    private static boolean noFill() {
        return StandInAds.isNoFill(StandInAds.KWAD);
    }

    /**
     * Unlike the Kwad SDK, which requests ads for the scene's position id from its servers, each
     * load here ignores the scene and returns exactly one ad unless the no-fill switch is on.
     */
    public void loadRewardVideoAd(KsScene scene, RewardVideoAdListener listener) {
        StandInAds.post(() -> {
            if (noFill()) {
                listener.onError(NO_FILL, StandInAds.NO_FILL_MESSAGE);
                return;
            }
            List<KsRewardVideoAd> ads = Collections.singletonList(new KsRewardVideoAd());
            listener.onRewardVideoResult(ads);
            listener.onRewardVideoAdLoad(ads);
        });
    }

    public void loadFullScreenVideoAd(KsScene scene, FullScreenVideoAdListener listener) {
        StandInAds.post(() -> {
            if (noFill()) {
                listener.onError(NO_FILL, StandInAds.NO_FILL_MESSAGE);
                return;
            }
            List<KsFullScreenVideoAd> ads = Collections.singletonList(new KsFullScreenVideoAd());
            listener.onFullScreenVideoResult(ads);
            listener.onFullScreenVideoAdLoad(ads);
        });
    }

    public void loadInterstitialAd(KsScene scene, InterstitialAdListener listener) {
        StandInAds.post(() -> {
            if (noFill()) {
                listener.onError(NO_FILL, StandInAds.NO_FILL_MESSAGE);
                return;
            }
            listener.onRequestResult(1);
            listener.onInterstitialAdLoad(Collections.singletonList(new KsInterstitialAd()));
        });
    }

    public void loadSplashScreenAd(KsScene scene, SplashScreenAdListener listener) {
        StandInAds.post(() -> {
            if (noFill()) {
                listener.onError(NO_FILL, StandInAds.NO_FILL_MESSAGE);
                return;
            }
            listener.onRequestResult(1);
            listener.onSplashScreenAdLoad(new KsSplashScreenAd());
        });
    }
}
