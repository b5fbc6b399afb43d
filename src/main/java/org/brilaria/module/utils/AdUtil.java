/*
 * Singleton facade that gets splash, native, reward and interstitial ads from per-position loader
 * caches and passes them to views and caller callbacks. Each load builds a new loader for the app
 * and ad position, takes its cache and registers a load callback. That callback hands the ad and
 * its AdEventListener to a show callback on success, or a message to a fail handler on error. Show
 * callbacks attach an event listener, then bind or show the ad and report to the AdEventListener.
 * The native, reward and interstitial listeners later call the matching preload method here to ask
 * for another ad for the same positions.
 */
package org.brilaria.module.utils;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

import story.presenter.AppContext;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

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

public final class AdUtil {
    /**
     * The callback classes read this through isDebug(), so this one constant turns on the Log
     * calls in every class here that logs; while it is false, none of them run.
     */
    private static final boolean DEBUG = false;
    /**
     * The only instance, since the constructor is private; the callback and listener classes call
     * back into it for isDebug, the view-binding helpers and the preload methods.
     */
    public static final AdUtil INSTANCE = new AdUtil();

    private AdUtil() {
    }

    public final boolean isDebug() {
        return DEBUG;
    }

    /**
     * Splash ads have no show step here. The caller gets the raw AdObject and its AdEventListener
     * through onLoadSuccess and must display the ad and report its events itself. A failure
     * reaches onLoadFail as a message, which is empty when the error or its message is null.
     */
    public final void loadSplashAd(String appPositionId, String positionId, Function2<? super AdObject, ? super AdEventListener, Unit> onLoadSuccess, Function1<? super String, Unit> onLoadFail) {
        Intrinsics.checkNotNullParameter(appPositionId, "appPositionId");
        Intrinsics.checkNotNullParameter(positionId, "positionId");
        Intrinsics.checkNotNullParameter(onLoadSuccess, "onLoadSuccess");
        Intrinsics.checkNotNullParameter(onLoadFail, "onLoadFail");
        if (DEBUG) {
            Log.i("AdUtil", Intrinsics.stringPlus("loadSplashAdWithCache ", positionId));
        }
        // Every loader built in this class gets an empty string as its fourth argument; only the
        // listener added to this cache ties the request to the caller's callbacks.
        new SplashLoader(AppContext.getContext(), appPositionId, positionId, "").getCache().addListener(new SplashLoadCallback(positionId, onLoadSuccess, onLoadFail));
    }

    /**
     * Starts a load into the position's cache without registering a listener, so nothing is
     * reported back; NativeAdListener calls this after each impression to request the next native
     * ad for the same positions.
     */
    public final void preloadNativeAd(String appPositionId, String adPositionId) {
        Intrinsics.checkNotNullParameter(appPositionId, "appPositionId");
        Intrinsics.checkNotNullParameter(adPositionId, "adPositionId");
        if (DEBUG) {
            Log.i("AdUtil", Intrinsics.stringPlus("preloadNativeAd ", adPositionId));
        }
        new NativeLoader(AppContext.getContext(), appPositionId, adPositionId, "").getCache().preload();
    }

    /**
     * Private and reached only from showNativeAd, which passes a NativeShowCallback and a
     * NativeLoadFailHandler; no null checks are made here because that caller has already checked
     * the ids and builds both callbacks itself.
     */
    private final void loadNativeAdWithCache(String appPositionId, String adPositionId, Function2<? super NativeAd, ? super AdEventListener, Unit> onLoadSuccess, Function1<? super String, Unit> onLoadFail) {
        if (DEBUG) {
            Log.i("AdUtil", Intrinsics.stringPlus("loadNativeAdWithCache ", adPositionId));
        }
        new NativeLoader(AppContext.getContext(), appPositionId, adPositionId, "").getCache().addListener(new NativeLoadCallback(adPositionId, onLoadSuccess, onLoadFail));
    }

    /* Fills in the default arguments of showNativeAd that the bit mask marks as omitted. */
    public static void showNativeAd$default(AdUtil adUtil, String appPositionId, String adPositionId, ViewGroup adLayout, List list, Function0 onAdLoadSuccess, Function0 onAdImpressed, Function0 onLoadFail, Function0 onAdDismissed, int mask, Object marker) {
        // Bits 0–2 are never tested because the first three parameters have no default. For
        // example, mask 0x58 (0x40 + 0x10 + 8) puts CollectionsKt.emptyList() for the list, NoOpAction for
        // onAdLoadSuccess and null for onLoadFail, and keeps onAdImpressed and onAdDismissed.
        adUtil.showNativeAd(appPositionId, adPositionId, adLayout, (mask & 8) != 0 ? CollectionsKt.emptyList() : list, (mask & 0x10) != 0 ? (Function0) NoOpAction.INSTANCE : onAdLoadSuccess, (mask & 0x20) != 0 ? (Function0) NoOpImpressedAction.INSTANCE : onAdImpressed, (mask & 0x40) != 0 ? null : onLoadFail, (mask & 0x80) != 0 ? null : onAdDismissed);
    }

    /**
     * On success, NativeShowCallback runs onAdLoadSuccess, attaches a NativeAdListener and binds
     * the ad into adLayout. On failure, onLoadFail runs without the error message. onLoadFail and
     * onAdDismissed are the nullable callbacks, which is why they are not checked and why
     * showNativeAd$default can pass null for them.
     */
    public final void showNativeAd(String appPositionId, String adPositionId, ViewGroup adLayout, List<? extends View> list, Function0<Unit> onAdLoadSuccess, Function0<Unit> onAdImpressed, Function0<Unit> onLoadFail, Function0<Unit> onAdDismissed) {
        Intrinsics.checkNotNullParameter(appPositionId, "appPositionId");
        Intrinsics.checkNotNullParameter(adPositionId, "adPositionId");
        Intrinsics.checkNotNullParameter(adLayout, "adLayout");
        // Checked under the name clickViews; showNativeAd$default supplies an empty list when the
        // caller leaves it out.
        Intrinsics.checkNotNullParameter(list, "clickViews");
        Intrinsics.checkNotNullParameter(onAdLoadSuccess, "onAdLoadSuccess");
        Intrinsics.checkNotNullParameter(onAdImpressed, "onAdImpressed");
        if (DEBUG) {
            Log.i("AdUtil", Intrinsics.stringPlus("showNativeAd ", adPositionId));
        }
        loadNativeAdWithCache(appPositionId, adPositionId, new NativeShowCallback(onAdLoadSuccess, adLayout, list, adPositionId, onAdImpressed, appPositionId, onAdDismissed), new NativeLoadFailHandler(onLoadFail));
    }

    /**
     * adLayout must contain views with the ids fl_native_ad_container and fl_banner_container. If
     * either is missing, the method returns without making the layout visible or preparing the ad.
     * The close button iv_ad_close is optional. With both containers found, isNative() decides
     * which container is shown and which binder the ad is prepared with.
     */
    final void updateNativeAdView(NativeAd nativeAd, ViewGroup viewGroup, List<? extends View> list, Function0<Unit> onAdDismissed) {
        if (DEBUG) {
            Log.i("AdUtil", "updateNativeAd");
        }
        ViewGroup nativeAdContainer = (ViewGroup) viewGroup.findViewById(R.id.fl_native_ad_container);
        ViewGroup bannerContainer = (ViewGroup) viewGroup.findViewById(R.id.fl_banner_container);
        ImageView imageView = (ImageView) viewGroup.findViewById(R.id.iv_ad_close);
        if (nativeAdContainer != null && bannerContainer != null) {
            viewGroup.setVisibility(View.VISIBLE);
            if (imageView != null) {
                imageView.setVisibility(View.VISIBLE);
            }
            if (imageView != null) {
                // A click hides the whole layout, then destroys the ad, then runs the dismiss
                // callback, so the NativeAd must not be used after the close button is clicked.
                imageView.setOnClickListener(it -> dismissAdOnClose(viewGroup, nativeAd, onAdDismissed, it));
            }
            NativeViewBinder viewBinder;
            if (nativeAd.isNative()) {
                if (DEBUG) {
                    Log.i("AdUtil", "updateNativeAd isNative");
                }
                nativeAdContainer.setVisibility(View.VISIBLE);
                bannerContainer.setVisibility(View.GONE);
                // Maps the ad's title, text, icon, main image, call-to-action and ad-choice slots
                // onto these child ids under the native container.
                viewBinder = new NativeViewBinder.Builder(nativeAdContainer).titleId(R.id.tv_ads_title).textId(R.id.tv_ads_summary).iconImageId(R.id.iv_ads_icon).mainImageId(R.id.iv_ads_image).callToActionId(R.id.call_to_action).adChoiceContainerId(R.id.ads_choice).build();
                Intrinsics.checkNotNullExpressionValue(viewBinder, "Builder(native_ad_contai…                 .build()");
            } else {
                if (DEBUG) {
                    Log.i("AdUtil", "updateNativeAd isBanner");
                }
                nativeAdContainer.setVisibility(View.GONE);
                bannerContainer.setVisibility(View.VISIBLE);
                // A banner-style ad gets a binder with only the ad-choice container id set, and
                // that id is the banner container's own id.
                viewBinder = new NativeViewBinder.Builder(bannerContainer).adChoiceContainerId(R.id.fl_banner_container).build();
                Intrinsics.checkNotNullExpressionValue(viewBinder, "Builder(banner_container…                 .build()");
            }
            // Unchecked cast of the wildcard list to the raw List that prepare takes; prepare runs
            // only when both containers were found.
            nativeAd.prepare(viewBinder, (List) list);
        }
    }

    /**
     * Runs in this order: hide the layout, destroy the ad, then run onAdDismissed. In the call
     * from NativeShowCallback, onAdDismissed is a NativeImpressionAction that wraps the caller's
     * possibly null dismiss callback.
     */
    private static final void dismissAdOnClose(ViewGroup adLayout, NativeAd nativeAd, Function0 onAdDismissed, View view) {
        Intrinsics.checkNotNullParameter(adLayout, "$adLayout");
        Intrinsics.checkNotNullParameter(nativeAd, "$ad");
        adLayout.setVisibility(View.GONE);
        nativeAd.destroy();
        if (onAdDismissed != null) {
            onAdDismissed.invoke();
        }
    }

    /**
     * Same pattern as preloadNativeAd, for reward ads; RewardAdListener calls it each time a
     * reward video ends.
     */
    public final void preloadRewardAd(String appPositionId, String adPositionId) {
        Intrinsics.checkNotNullParameter(appPositionId, "appPositionId");
        Intrinsics.checkNotNullParameter(adPositionId, "adPositionId");
        if (DEBUG) {
            Log.i("AdUtil", Intrinsics.stringPlus("preloadRewardAd ", adPositionId));
        }
        new RewardVideoLoader(AppContext.getContext(), appPositionId, adPositionId, "").getCache().preload();
    }

    /**
     * Private and reached only from showRewardAd; the RewardLoadCallback it registers forwards
     * either the ad with its AdEventListener or a failure message.
     */
    private final void loadRewardAdWithCache(String appPositionId, String adPositionId, Function2<? super RewardAd, ? super AdEventListener, Unit> onLoadSuccess, Function1<? super String, Unit> onLoadFail) {
        if (DEBUG) {
            Log.i("AdUtil", Intrinsics.stringPlus("loadRewardAdWitchCache ", adPositionId));
        }
        new RewardVideoLoader(AppContext.getContext(), appPositionId, adPositionId, "").getCache().addListener(new RewardLoadCallback(adPositionId, onLoadSuccess, onLoadFail));
    }

    /**
     * Loads a reward ad and shows it at once. RewardShowCallback runs onLoadSuccess, attaches a
     * RewardAdListener holding the impression, click, reward and dismiss callbacks, calls show()
     * and then reports the show to the AdEventListener. All callbacks here are required, and
     * onLoadFail receives the error message.
     */
    public final void showRewardAd(String appPositionId, String adPositionId, Function0<Unit> onAdImpressed, Function0<Unit> onRewarded, Function0<Unit> onAdDismissed, Function1<? super String, Unit> onLoadFail, Function0<Unit> onLoadSuccess, Function0<Unit> onAdClicked) {
        Intrinsics.checkNotNullParameter(appPositionId, "appPositionId");
        Intrinsics.checkNotNullParameter(adPositionId, "adPositionId");
        Intrinsics.checkNotNullParameter(onAdImpressed, "onAdImpressed");
        Intrinsics.checkNotNullParameter(onRewarded, "onRewarded");
        Intrinsics.checkNotNullParameter(onAdDismissed, "onAdDismissed");
        Intrinsics.checkNotNullParameter(onLoadFail, "onLoadFail");
        Intrinsics.checkNotNullParameter(onLoadSuccess, "onLoadSuccess");
        Intrinsics.checkNotNullParameter(onAdClicked, "onAdClicked");
        if (DEBUG) {
            Log.i("AdUtil", Intrinsics.stringPlus("showRewardAd ", adPositionId));
        }
        // The constructor arguments follow RewardShowCallback's own order, which differs from this
        // method's parameter order, so a change on either side must keep the two aligned.
        loadRewardAdWithCache(appPositionId, adPositionId, new RewardShowCallback(onLoadSuccess, adPositionId, onAdImpressed, onAdClicked, onRewarded, onAdDismissed, appPositionId), new RewardLoadFailHandler(onLoadFail));
    }

    /**
     * Same pattern for interstitials; InterstitialAdListener calls it when the ad reports being
     * shown.
     */
    public final void preloadInterstitialAd(String appPositionId, String adPositionId) {
        Intrinsics.checkNotNullParameter(appPositionId, "appPositionId");
        Intrinsics.checkNotNullParameter(adPositionId, "adPositionId");
        if (DEBUG) {
            Log.i("AdUtil", Intrinsics.stringPlus("preloadInterstitialAd ", adPositionId));
        }
        new InterstitialLoader(AppContext.getContext(), appPositionId, adPositionId, "").getCache().preload();
    }

    /**
     * Private and reached only from showInterstitialAd; on error, the message passed on is the
     * Throwable's toString(), while the other load callbacks use getMessage().
     */
    private final void loadInterstitialAdWithCache(String appPositionId, String adPositionId, Function2<? super InterstitialAd, ? super AdEventListener, Unit> onLoadSuccess, Function1<? super String, Unit> onLoadFail) {
        if (DEBUG) {
            Log.i("AdUtil", Intrinsics.stringPlus("loadInterstitialAdWitchCache ", adPositionId));
        }
        new InterstitialLoader(AppContext.getContext(), appPositionId, adPositionId, "").getCache().addListener(new InterstitialLoadCallback(adPositionId, onLoadSuccess, onLoadFail));
    }

    /**
     * Binds the interstitial into adLayout instead of calling a show method.
     * InterstitialShowCallback runs onLoadSuccess, attaches an InterstitialAdListener, prepares
     * the ad through updateInterstitialAdView and then reports it as shown.
     */
    public final void showInterstitialAd(String appPositionId, String adPositionId, ViewGroup adLayout, Function0<Unit> onAdImpressed, Function0<Unit> onAdClicked, Function0<Unit> onAdDismissed, Function0<Unit> onLoadSuccess, Function1<? super String, Unit> onLoadFail) {
        Intrinsics.checkNotNullParameter(appPositionId, "appPositionId");
        Intrinsics.checkNotNullParameter(adPositionId, "adPositionId");
        Intrinsics.checkNotNullParameter(adLayout, "adLayout");
        Intrinsics.checkNotNullParameter(onAdImpressed, "onAdImpressed");
        Intrinsics.checkNotNullParameter(onAdClicked, "onAdClicked");
        Intrinsics.checkNotNullParameter(onAdDismissed, "onAdDismissed");
        Intrinsics.checkNotNullParameter(onLoadSuccess, "onLoadSuccess");
        Intrinsics.checkNotNullParameter(onLoadFail, "onLoadFail");
        if (DEBUG) {
            Log.i("AdUtil", Intrinsics.stringPlus("showInterstitialAd ", adPositionId));
        }
        loadInterstitialAdWithCache(appPositionId, adPositionId, new InterstitialShowCallback(onLoadSuccess, adLayout, onAdImpressed, appPositionId, adPositionId, onAdClicked, onAdDismissed), new InterstitialLoadFailHandler(onLoadFail));
    }

    /**
     * Binds the ad's title, description, icon, image, button, ad-choice container and close view
     * to fixed child ids of viewGroup; unlike the native path, it does not check that those views
     * exist or change any visibility.
     */
    final void updateInterstitialAdView(InterstitialAd interstitialAd, ViewGroup viewGroup) {
        if (DEBUG) {
            Log.i("AdUtil", "updateInterstitialAd");
        }
        InterstitialViewBinder viewBinder = new InterstitialViewBinder.Builder(viewGroup).titleId(R.id.big_ads_app_name).textId(R.id.big_ads_desc).iconImageId(R.id.big_ads_icon).mainImageId(R.id.big_ads_img).callToActionId(R.id.big_ads_btn).adChoiceContainerId(R.id.resule_ads_source).closeViewId(R.id.result_ads_close).build();
        Intrinsics.checkNotNullExpressionValue(viewBinder, "Builder(adLayout)\n      …ose)\n            .build()");
        interstitialAd.prepare(viewBinder);
    }
}
