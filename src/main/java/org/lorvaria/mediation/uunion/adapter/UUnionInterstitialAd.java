/*
 * Connects Umeng Union interstitial ads to the mediation framework. The outer class reports
 * support only when the Umeng SDK class can be loaded, and it runs the shared init helper. On each
 * loadAd it replaces its inner ad object with a new one and starts that load. The inner class
 * checks the app key and placement id, then asks the SDK to load an interstitial for the current
 * foreground activity. On success it stores the AdDisplay and routes the SDK's close, exposure,
 * click and video-completion callbacks to the framework's notify methods. The bidding helper and
 * the advertiser crawler both read that stored ad through lambdas evaluated at call time.
 */
package org.lorvaria.mediation.uunion.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.google.common.base.Optional;
import com.umeng.union.UMUnionSdk;
import com.umeng.union.api.UMAdConfig;
import com.umeng.union.api.UMUnionApi;

import java.lang.ref.WeakReference;

import liq.cxa;
import liq.cxz;
import liq.cyg;
import liq.cyh;
import liq.cyz;
import liq.czb;
import liq.czg;
import liq.ddp;

import org.lorvaria.mediation.bidding.d;
import org.lorvaria.mediation.core.base.BaseCustomNetWork;
import org.lorvaria.mediation.core.base.f;
import org.lorvaria.mediation.uunion.AdvertiserCrawlers;
import org.lorvaria.mediation.uunion.UMAdBidding;

public class UUnionInterstitialAd extends BaseCustomNetWork<f, cyh> {
    private static final String TAG = "Hulk.UUnionInterstitialAd";
    private static final boolean DEBUG = false;


    /**
     * Holds only the latest load, because each loadAd assigns a new instance here; destroy
     * therefore acts on that latest instance alone.
     */
    private UUnionStaticInterstitialAd uUnionStaticInterstitialAd;

    @Override
    public void init(Context context) {
        super.init(context);
        UUnionInitHelper.init(context);
    }

    @Override
    public void destroy() {
        if (uUnionStaticInterstitialAd != null) {
            uUnionStaticInterstitialAd.destroy();
        }
    }

    @Override
    public boolean isSupport() {
        try {
            // Class.forName either returns a class or throws, so support is decided by whether the
            // lookup throws. Catching Throwable also turns linkage errors into a false result.
            final Class<?> clazz = Class.forName("com.umeng.union.UMUnionSdk");

            if (clazz != null) {
                return true;
            }
        } catch (Throwable e) {
            // Umeng SDK is not on the classpath
        }

        return false;
    }

    @Override
    public void loadAd(Context context, f customEventInterstitialListener,
                       cyh adConfig) {
        uUnionStaticInterstitialAd = new UUnionStaticInterstitialAd(context, customEventInterstitialListener, adConfig);
        uUnionStaticInterstitialAd.load();
    }

    @Override
    public String getSourceParseTag() {
        return "um1";
    }

    @Override
    public String getSourceTag() {
        return "um";
    }

    static class UUnionStaticInterstitialAd extends cyg<UMUnionApi.AdDisplay> {
        /**
         * Set true by the SDK success callback and cleared at the start of each load and just
         * before showing. As a result, one loaded ad is shown at most once.
         */
        private boolean isAdLoaded;
        private UMUnionApi.AdDisplay mExpressInterstitialAd;
        /**
         * The lambda reads mExpressInterstitialAd only when eCPM is requested. The price therefore
         * follows whichever ad is stored at that moment, and it becomes absent once
         * onHulkAdDestroy clears the field.
         */
        private final UMAdBidding bidding =
                UMAdBidding.ofUUnionInterstitialAd(() -> Optional.fromNullable(mExpressInterstitialAd));
        public UUnionStaticInterstitialAd(Context context, f customEventInterstitialListener, cyh adConfig) {
            super(context, customEventInterstitialListener, adConfig);
            mContext = context;
        }

        @Override
        protected cxz<?> getAdvertiserCrawler() {
            return new AdvertiserCrawlers.UMInterstitialADCrawler(() -> Optional.fromNullable(mExpressInterstitialAd));
        }

        @Override
        public cxa onHulkAdStyle() {
            return cxa.TYPE_INTERSTITIAL;
        }

        @Override
        public void onHulkAdLoad() {
            // The checks run in order. A missing app key fails with AD_SDK_NOT_INIT before any
            // init attempt. An uninitialized SDK is then initialized. An empty placement id fails
            // with PLACEMENTID_EMPTY. Each failure returns before any load request is sent.
            final String appKey = UUnionInitHelper.getAppKey(mContext);

            if (TextUtils.isEmpty(appKey)) {
                czb adError = new czb(czg.AD_SDK_NOT_INIT.ct, czg.AD_SDK_NOT_INIT.cs);
                fail(adError, adError.a);
                return;
            }

            if (!UUnionInitHelper.getInitStatus()) {
                UUnionInitHelper.init(mContext);
            }

            if (TextUtils.isEmpty(mPlacementId)) {
                czb adError = new czb(czg.PLACEMENTID_EMPTY.ct, czg.PLACEMENTID_EMPTY.cs);
                fail(adError, adError.a);
                return;
            }
            // Cleared before requesting, so show does nothing between the start of this load and
            // its onSuccess callback.
            isAdLoaded = false;
            loadInteractionAd(mPlacementId);
        }

        @Override
        public boolean isVideoType() {
            if (mExpressInterstitialAd == null) {
                return false;
            }
            return mExpressInterstitialAd.isVideo();
        }

        @Override
        public cyg<UMUnionApi.AdDisplay> onHulkAdSucceed(UMUnionApi.AdDisplay content) {
            mExpressInterstitialAd = content;
            return this;
        }

        @Override
        public boolean onHulkAdError(czb adError) {
            return false;
        }

        @Override
        public boolean isAdLoaded() {
            return isAdLoaded;
        }

        @Override
        public void show() {
            // Showing needs a stored ad, the loaded flag and a live activity from cyz. If the
            // activity reference is missing or already collected, nothing happens and the flag
            // stays set, so a later show call can still succeed.
            if (mExpressInterstitialAd == null) {
                return;
            }

            if (!isAdLoaded) {
                return;
            }
            final WeakReference<Activity> actWeakRef = cyz.a().getActivity();

            if (actWeakRef != null) {
                final Activity activity = actWeakRef.get();

                if (activity != null) {
                    notifyCallShowAd();
                    // The flag is cleared before the SDK show call, so a repeated show on the same
                    // ad returns early.
                    isAdLoaded = false;
                    mExpressInterstitialAd.show(activity);
                }
            }
        }

        @Override
        public void setContentAd(UMUnionApi.AdDisplay contentAd) {

        }

        @Override
        public void onHulkAdDestroy() {
            // Nulling the field after destroy makes isVideoType, show, the bidding lambda and the
            // crawler lambda all see no ad from then on.
            if (mExpressInterstitialAd != null) {
                mExpressInterstitialAd.destroy();
                mExpressInterstitialAd = null;
            }
        }

        @Override
        public boolean isBiddingSupported() {
            return true;
        }

        @Override
        public boolean isExpired() {
            return super.isExpired();
        }

        /**
         * The SDK load call takes an Activity, obtained from cyz.a().getActivity(). Without a live
         * one the load fails with ACTIVITY_EMPTY and no request is made.
         */
        private void loadInteractionAd(String mCodeId) {
            final WeakReference<Activity> actWeakRef = cyz.a().getActivity();
            if (actWeakRef != null && actWeakRef.get() != null) {
                UMAdConfig config = new UMAdConfig.Builder().setSlotId(mCodeId).build();

                UMUnionSdk.getApi().loadInterstitialAd(actWeakRef.get(), config, new UMUnionApi.AdLoadListener<UMUnionApi.AdDisplay>() {
                    @Override
                    public void onSuccess(UMUnionApi.AdType adType, UMUnionApi.AdDisplay adDisplay) {
                        // The flag is set before succeed is called, so it already reads true by
                        // the time succeed runs.
                        isAdLoaded = true;
                        {
                            succeed(adDisplay);
                        }
                        // A video listener is attached only for video creatives. Of its callbacks,
                        // only onCompleted forwards anything.
                        if (adDisplay.isVideo()) {
                            adDisplay.setVideoListener(new UMUnionApi.VideoListener() {
                                @Override
                                public void onReady() {

                                }

                                @Override
                                public void onStart() {

                                }

                                @Override
                                public void onPause() {

                                }

                                @Override
                                public void onCompleted() {
                                    doOnVideoCompletion();
                                }

                                @Override
                                public void onError(String s) {

                                }
                            });
                        }
                        adDisplay.setAdCloseListener(new UMUnionApi.AdCloseListener() {
                            @Override
                            public void onClosed(UMUnionApi.AdType adType) {
                                notifyAdDismissed();
                            }
                        });
                        adDisplay.setAdEventListener(new UMUnionApi.AdEventListener() {
                            @Override
                            public void onExposed() {
                                notifyAdDisplayed();
                            }

                            @Override
                            public void onClicked(View view) {
                                notifyAdClicked();
                            }

                            @Override
                            public void onError(int i, String s) {

                            }
                        });
                    }

                    @Override
                    public void onFailure(UMUnionApi.AdType adType, String msg) {
                        final czb adError;

                        // An empty SDK message maps to UNSPECIFIED; otherwise the message fills
                        // every text part of the error. The second fail argument wraps the ad type
                        // and message: for example, adType name T with msg "no fill" passes "(T,no
                        // fill)" to ddp.a along with sourceTypeTag.
                        if (TextUtils.isEmpty(msg)) {
                            adError = new czb(czg.UNSPECIFIED.ct, czg.UNSPECIFIED.cs);
                        } else {
                            adError = new czb(msg, msg, "um:", msg);
                        }
                        fail(adError, ddp.a(sourceTypeTag,
                                "(" + adType.name() + "," + msg + ")")
                        );
                    }
                });
            } else {
                czb adError = new czb(czg.ACTIVITY_EMPTY.ct, czg.ACTIVITY_EMPTY.cs);
                fail(adError, adError.a);
            }
        }

        @Override
        public long getExpiredTime() {
            // 30 * 60 * 1000 gives 1,800,000 milliseconds, which is thirty minutes.
            return 30 * 60 * 1000L;
        }

        @Override
        public Optional<Integer> getBiddingECPM() {
            return bidding.eCPM();
        }

        @Override
        public void onReceive(d.a result) {
            bidding.processBiddingResult(result, this);
        }

    }
}
