/*
 * Loads one interaction express ad through the Pangolin SDK and hands it to the mediation callback
 * as a splash ad. loadAd builds the ad slot and starts the request. The anonymous listener turns
 * SDK errors or an empty result into AdError2 values and wraps a loaded ad in ExpressAd. Both
 * outcomes go through the static dispatch helpers to the loader's deliverSuccess or deliverError.
 * Every step first checks isClosed, so a closed loader starts no request and delivers nothing from
 * one already in flight.
 */
package story.presenter;

import kotlin.collections.CollectionsKt;

import kotlin.jvm.internal.Intrinsics;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.util.List;

import trade.hulk2.AdError2;
import trade.hulk2.AdErrorCode;
import trade.hulk2.AdEventListener;
import trade.hulk2.AdLoadCallback;
import trade.hulk2.AdParameter;
import trade.hulk2.AdState;
import trade.hulk2.MediationAd;
import trade.hulk2.Source;
import trade.hulk2.ThirdPartyError;

public final class PangolinExpressAdLoader extends SplashAdFactory {

    @Override
    public Source getSource() {
        return Source.PANGOLIN;
    }

    @Override
    public void loadAd(Activity activity, AdParameter parameter, AdLoadCallback<? super SplashAdData> callback) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(parameter, "parameter");
        Intrinsics.checkNotNullParameter(callback, "callback");
        // A loader that is already closed returns without touching the callback.
        if (isClosed()) return;

        // The slot asks for a single ad, with deep links allowed and a 500 by 500 express view
        // size.
        AdSlot adSlot = new AdSlot.Builder()
                //广告位ID
                .setCodeId(parameter.getThirdPartyAdPosId())
                // 是否支持 DeepLink 跳转
                .setSupportDeepLink(true)
                //广告数量
                .setAdCount(1)
                .setAdLoadType(TTAdLoadType.LOAD)
                // 设置广告图片方向类型
                .setOrientation(1)
                // 期望模板广告view的size
                .setExpressViewAcceptedSize(500, 500)
                .build();

        //创建广告请求监听类
        TTAdSdk.getAdManager()
                .createAdNative(activity)
                .loadInteractionExpressAd(
                        adSlot,
                        new TTAdNative.NativeExpressAdListener() {
                            @Override
                            public void onError(int code, String message) {
                                if (!isClosed()) {
                                    // The SDK's integer code becomes a string inside
                                    // ThirdPartyError, next to its message.
                                    AdError2 error = new AdError2(AdErrorCode.FAILED_TO_LOAD_AD, new ThirdPartyError(String.valueOf(code), message));
                                    dispatchError(PangolinExpressAdLoader.this, callback, error);
                                }
                            }

                            @Override
                            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ad) {
                                if (!isClosed()) {
                                    TTNativeExpressAd adResult;
                                    List notNullAds;
                                    // Nulls are dropped before the first entry is taken: a list of
                                    // null, adA, adB yields adA, while a null list or one holding
                                    // only nulls yields no ad.
                                    if (ad != null && (notNullAds = CollectionsKt.filterNotNull(ad)) != null) {
                                        adResult = (TTNativeExpressAd) CollectionsKt.firstOrNull(notNullAds);
                                    } else {
                                        adResult = null;
                                    }
                                    if (adResult == null) {
                                        // An empty result is reported as NO_AD_AVAILABLE with no
                                        // third-party detail.
                                        AdError2 error = new AdError2(AdErrorCode.NO_AD_AVAILABLE, null);
                                        dispatchError(PangolinExpressAdLoader.this, callback, error);
                                    } else {
                                        ExpressAd expressAd = new ExpressAd(adResult, parameter);
                                        dispatchAd(PangolinExpressAdLoader.this, callback, (SplashAdData)expressAd);
                                    }
                                }
                            }
                        });//请求广告
    }

    /**
     * Wraps one loaded express ad until destroy releases it.
     */
    private final static class ExpressAd extends SplashAdData {

        private TTNativeExpressAd ad;

        private AdEventListener callback;

        public ExpressAd(TTNativeExpressAd ad, AdParameter parameter) {
            super(parameter);
            Intrinsics.checkNotNullParameter(parameter, "parameter");
            this.ad = ad;
        }

        @Override
        public void bindListener(AdEventListener callback) {
            Intrinsics.checkNotNullParameter(callback, "callback");
            this.callback = callback;
        }

        /**
         * Ready only while the SDK ad is held and the state is still NONE, so after destroy the ad
         * is never ready.
         */
        @Override
        public boolean isReady() {
            TTNativeExpressAd ad = this.ad;
            if (ad == null) {
                return false;
            }

            return getState() == AdState.NONE;
        }

        /**
         * The state is set to DESTROYED first; then the interaction listener is detached, the SDK
         * ad destroyed and both references cleared. A second call finds ad null and only sets the
         * state again.
         */
        @Override
        public void destroy() {
            setState(AdState.DESTROYED);

            if (ad != null) {
                ad.setExpressInteractionListener(null);
            }
            if (ad != null) {
                ad.destroy();
            }
            ad = null;
            callback = null;
        }

    }

    /**
     * The first argument is the loader whose deliverSuccess is used; the ad is passed on as a
     * MediationAd.
     */
    public final static void dispatchAd(PangolinExpressAdLoader callback, AdLoadCallback callback2, SplashAdData ad) {
        callback.deliverSuccess(callback2, (MediationAd)ad);
    }
    public final static void dispatchError(PangolinExpressAdLoader callback, AdLoadCallback callback2, AdError2 ad) {
        callback.deliverError(callback2, ad);
    }

}
