package org.brilaria.module.utils;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

import story.presenter.AppContext;
import story.presenter.bzz;
import story.presenter.cal;
import story.presenter.cdj;
import story.presenter.cdk;
import story.presenter.cdv;
import story.presenter.ces;

import org.lorvaria.mediation.openapi.AdObject;
import org.lorvaria.mediation.openapi.InterstitialAd;
import org.lorvaria.mediation.openapi.InterstitialViewBinder;
import org.lorvaria.mediation.openapi.NativeAd;
import org.lorvaria.mediation.openapi.NativeViewBinder;
import org.lorvaria.mediation.openapi.RewardAd;
import org.brilaria.hulkx.ads.AdEventListener;
import org.brilaria.hulkx.ads.InterstitialLoader;
import org.brilaria.hulkx.ads.NativeLoader;
import org.brilaria.hulkx.ads.RewardVideoLoader;
import org.brilaria.hulkx.ads.SplashLoader;
import org.brilaria.module.R;

/**
 * Single entry point for loading and showing splash, native, reward and interstitial ads by app
 * and ad position id. Every call builds a new loader and goes through its cache. Results arrive
 * through the listener classes in this package.
 */
public final class AdUtil {
    /**
     * Compile-time switch for all "AdUtil" logging, both here and in the callback classes, which
     * read it through isDebug().
     */
    private static final boolean DEBUG = false;
    public static final AdUtil INSTANCE = new AdUtil();

    private AdUtil() {
    }

    public final boolean isDebug() {
        return DEBUG;
    }

    /**
     * Results come back asynchronously. onLoadSuccess receives the ad and its event reporter, and
     * onLoadFail receives a message. Nothing is displayed here; the caller shows the splash ad.
     */
    public final void loadSplashAd(String appPositionId, String positionId, cdv<? super AdObject, ? super AdEventListener, bzz> onLoadSuccess, cdk<? super String, bzz> onLoadFail) {
        ces.d(appPositionId, "appPositionId");
        ces.d(positionId, "positionId");
        ces.d(onLoadSuccess, "onLoadSuccess");
        ces.d(onLoadFail, "onLoadFail");
        if (DEBUG) {
            Log.i("AdUtil", ces.a("loadSplashAdWithCache ", positionId));
        }
        // The listener is registered on the cache, so an ad already held for this position can be
        // served without a new request.
        new SplashLoader(AppContext.getContext(), appPositionId, positionId, "").getCache().addListener(new SplashLoadCallback(positionId, onLoadSuccess, onLoadFail));
    }

    /**
     * Fills the cache for adPositionId without a listener, so a later showNativeAd for the same
     * position can be served from it.
     */
    public final void preloadNativeAd(String appPositionId, String adPositionId) {
        ces.d(appPositionId, "appPositionId");
        ces.d(adPositionId, "adPositionId");
        if (DEBUG) {
            Log.i("AdUtil", ces.a("preloadNativeAd ", adPositionId));
        }
        new NativeLoader(AppContext.getContext(), appPositionId, adPositionId, "").getCache().preload();
    }

    /**
     * Private; showNativeAd is the only caller and supplies both handlers.
     */
    private final void loadNativeAdWithCache(String appPositionId, String adPositionId, cdv<? super NativeAd, ? super AdEventListener, bzz> onLoadSuccess, cdk<? super String, bzz> onLoadFail) {
        if (DEBUG) {
            Log.i("AdUtil", ces.a("loadNativeAdWithCache ", adPositionId));
        }
        new NativeLoader(AppContext.getContext(), appPositionId, adPositionId, "").getCache().addListener(new NativeLoadCallback(adPositionId, onLoadSuccess, onLoadFail));
    }

    /* Fills in the default arguments of showNativeAd that the bit mask marks as omitted. */
    public static void showNativeAd$default(AdUtil adUtil, String appPositionId, String adPositionId, ViewGroup adLayout, List list, cdj onAdLoadSuccess, cdj onAdImpressed, cdj onLoadFail, cdj onAdDismissed, int mask, Object marker) {
        // Bits 0–2 are never tested because the first three parameters have no default. For
        // example, mask 0x58 (0x40 + 0x10 + 8) puts cal.a() for the list, NoOpAction for
        // onAdLoadSuccess and null for onLoadFail, and keeps onAdImpressed and onAdDismissed.
        adUtil.showNativeAd(appPositionId, adPositionId, adLayout, (mask & 8) != 0 ? cal.a() : list, (mask & 0x10) != 0 ? (cdj) NoOpAction.INSTANCE : onAdLoadSuccess, (mask & 0x20) != 0 ? (cdj) NoOpAction2.INSTANCE : onAdImpressed, (mask & 0x40) != 0 ? null : onLoadFail, (mask & 0x80) != 0 ? null : onAdDismissed);
    }

    /**
     * onLoadFail and onAdDismissed are the only callbacks here that may be null. Both are
     * null-checked where they are finally invoked.
     */
    public final void showNativeAd(String appPositionId, String adPositionId, ViewGroup adLayout, List<? extends View> list, cdj<bzz> onAdLoadSuccess, cdj<bzz> onAdImpressed, cdj<bzz> onLoadFail, cdj<bzz> onAdDismissed) {
        ces.d(appPositionId, "appPositionId");
        ces.d(adPositionId, "adPositionId");
        ces.d(adLayout, "adLayout");
        // The list is named clickViews here and in NativeShowCallback.
        ces.d(list, "clickViews");
        ces.d(onAdLoadSuccess, "onAdLoadSuccess");
        ces.d(onAdImpressed, "onAdImpressed");
        if (DEBUG) {
            Log.i("AdUtil", ces.a("showNativeAd ", adPositionId));
        }
        loadNativeAdWithCache(appPositionId, adPositionId, new NativeShowCallback(onAdLoadSuccess, adLayout, list, adPositionId, onAdImpressed, appPositionId, onAdDismissed), new NativeLoadFailHandler(onLoadFail));
    }

    /**
     * Package-private for NativeShowCallback. It does nothing unless viewGroup contains both
     * fl_native_ad_container and fl_banner_container; the close button is optional.
     */
    final void updateNativeAdView(NativeAd nativeAd, ViewGroup viewGroup, List<? extends View> list, cdj<bzz> onAdDismissed) {
        if (DEBUG) {
            Log.i("AdUtil", "updateNativeAd");
        }
        ViewGroup nativeAdContainer = (ViewGroup) viewGroup.findViewById(R.id.fl_native_ad_container);
        ViewGroup bannerContainer = (ViewGroup) viewGroup.findViewById(R.id.fl_banner_container);
        ImageView imageView = (ImageView) viewGroup.findViewById(R.id.iv_ad_close);
        if (nativeAdContainer != null && bannerContainer != null) {
            // In this class, 0 is View.VISIBLE and 8 is View.GONE.
            viewGroup.setVisibility(0);
            if (imageView != null) {
                imageView.setVisibility(0);
            }
            if (imageView != null) {
                // Closing hides the layout and destroys the ad, so the same NativeAd must not be
                // prepared again afterwards.
                imageView.setOnClickListener(it -> dismissAdOnClose(viewGroup, nativeAd, onAdDismissed, it));
            }
            NativeViewBinder viewBinder;
            // Exactly one container stays visible. Native ads bind title, text, icon, image,
            // call-to-action and ad-choice views; any other ad goes into the banner container.
            if (nativeAd.isNative()) {
                if (DEBUG) {
                    Log.i("AdUtil", "updateNativeAd isNative");
                }
                nativeAdContainer.setVisibility(0);
                bannerContainer.setVisibility(8);
                viewBinder = new NativeViewBinder.Builder(nativeAdContainer).titleId(R.id.tv_ads_title).textId(R.id.tv_ads_summary).iconImageId(R.id.iv_ads_icon).mainImageId(R.id.iv_ads_image).callToActionId(R.id.call_to_action).adChoiceContainerId(R.id.ads_choice).build();
                ces.b(viewBinder, "Builder(native_ad_contai…                 .build()");
            } else {
                if (DEBUG) {
                    Log.i("AdUtil", "updateNativeAd isBanner");
                }
                nativeAdContainer.setVisibility(8);
                bannerContainer.setVisibility(0);
                // The banner container is also passed as its own ad-choice container.
                viewBinder = new NativeViewBinder.Builder(bannerContainer).adChoiceContainerId(R.id.fl_banner_container).build();
                ces.b(viewBinder, "Builder(banner_container…                 .build()");
            }
            // Binding comes last, after visibility and the close listener are set.
            nativeAd.prepare(viewBinder, (List) list);
        }
    }

    /**
     * Order is hide, destroy, then notify. onAdDismissed is null-checked before it is invoked.
     */
    private static final void dismissAdOnClose(ViewGroup adLayout, NativeAd nativeAd, cdj onAdDismissed, View view) {
        ces.d(adLayout, "$adLayout");
        ces.d(nativeAd, "$ad");
        adLayout.setVisibility(8);
        nativeAd.destroy();
        if (onAdDismissed != null) {
            onAdDismissed.invoke();
        }
    }

    /**
     * Same pattern as preloadNativeAd, for reward video positions.
     */
    public final void preloadRewardAd(String appPositionId, String adPositionId) {
        ces.d(appPositionId, "appPositionId");
        ces.d(adPositionId, "adPositionId");
        if (DEBUG) {
            Log.i("AdUtil", ces.a("preloadRewardAd ", adPositionId));
        }
        new RewardVideoLoader(AppContext.getContext(), appPositionId, adPositionId, "").getCache().preload();
    }

    private final void loadRewardAdWithCache(String appPositionId, String adPositionId, cdv<? super RewardAd, ? super AdEventListener, bzz> onLoadSuccess, cdk<? super String, bzz> onLoadFail) {
        if (DEBUG) {
            Log.i("AdUtil", ces.a("loadRewardAdWitchCache ", adPositionId));
        }
        new RewardVideoLoader(AppContext.getContext(), appPositionId, adPositionId, "").getCache().addListener(new RewardLoadCallback(adPositionId, onLoadSuccess, onLoadFail));
    }

    /**
     * Unlike showNativeAd, all eight arguments are required here. The ad is shown as soon as it
     * loads; see RewardShowCallback.
     */
    public final void showRewardAd(String appPositionId, String adPositionId, cdj<bzz> onAdImpressed, cdj<bzz> onRewarded, cdj<bzz> onAdDismissed, cdk<? super String, bzz> onLoadFail, cdj<bzz> onLoadSuccess, cdj<bzz> onAdClicked) {
        ces.d(appPositionId, "appPositionId");
        ces.d(adPositionId, "adPositionId");
        ces.d(onAdImpressed, "onAdImpressed");
        ces.d(onRewarded, "onRewarded");
        ces.d(onAdDismissed, "onAdDismissed");
        ces.d(onLoadFail, "onLoadFail");
        ces.d(onLoadSuccess, "onLoadSuccess");
        ces.d(onAdClicked, "onAdClicked");
        if (DEBUG) {
            Log.i("AdUtil", ces.a("showRewardAd ", adPositionId));
        }
        loadRewardAdWithCache(appPositionId, adPositionId, new RewardShowCallback(onLoadSuccess, adPositionId, onAdImpressed, onAdClicked, onRewarded, onAdDismissed, appPositionId), new RewardLoadFailHandler(onLoadFail));
    }

    public final void preloadInterstitialAd(String appPositionId, String adPositionId) {
        ces.d(appPositionId, "appPositionId");
        ces.d(adPositionId, "adPositionId");
        if (DEBUG) {
            Log.i("AdUtil", ces.a("preloadInterstitialAd ", adPositionId));
        }
        new InterstitialLoader(AppContext.getContext(), appPositionId, adPositionId, "").getCache().preload();
    }

    private final void loadInterstitialAdWithCache(String appPositionId, String adPositionId, cdv<? super InterstitialAd, ? super AdEventListener, bzz> onLoadSuccess, cdk<? super String, bzz> onLoadFail) {
        if (DEBUG) {
            Log.i("AdUtil", ces.a("loadInterstitialAdWitchCache ", adPositionId));
        }
        new InterstitialLoader(AppContext.getContext(), appPositionId, adPositionId, "").getCache().addListener(new InterstitialLoadCallback(adPositionId, onLoadSuccess, onLoadFail));
    }

    /**
     * The ad is bound into adLayout; see InterstitialShowCallback for the order of steps.
     */
    public final void showInterstitialAd(String appPositionId, String adPositionId, ViewGroup adLayout, cdj<bzz> onAdImpressed, cdj<bzz> onAdClicked, cdj<bzz> onAdDismissed, cdj<bzz> onLoadSuccess, cdk<? super String, bzz> onLoadFail) {
        ces.d(appPositionId, "appPositionId");
        ces.d(adPositionId, "adPositionId");
        ces.d(adLayout, "adLayout");
        ces.d(onAdImpressed, "onAdImpressed");
        ces.d(onAdClicked, "onAdClicked");
        ces.d(onAdDismissed, "onAdDismissed");
        ces.d(onLoadSuccess, "onLoadSuccess");
        ces.d(onLoadFail, "onLoadFail");
        if (DEBUG) {
            Log.i("AdUtil", ces.a("showInterstitialAd ", adPositionId));
        }
        loadInterstitialAdWithCache(appPositionId, adPositionId, new InterstitialShowCallback(onLoadSuccess, adLayout, onAdImpressed, appPositionId, adPositionId, onAdClicked, onAdDismissed), new InterstitialLoadFailHandler(onLoadFail));
    }

    /**
     * Package-private for InterstitialShowCallback. Unlike the native path, no click listener is
     * set here; the close view id goes into the binder instead.
     */
    final void updateInterstitialAdView(InterstitialAd interstitialAd, ViewGroup viewGroup) {
        if (DEBUG) {
            Log.i("AdUtil", "updateInterstitialAd");
        }
        InterstitialViewBinder viewBinder = new InterstitialViewBinder.Builder(viewGroup).titleId(R.id.big_ads_app_name).textId(R.id.big_ads_desc).iconImageId(R.id.big_ads_icon).mainImageId(R.id.big_ads_img).callToActionId(R.id.big_ads_btn).adChoiceContainerId(R.id.resule_ads_source).closeViewId(R.id.result_ads_close).build();
        ces.b(viewBinder, "Builder(adLayout)\n      …ose)\n            .build()");
        interstitialAd.prepare(viewBinder);
    }
}
