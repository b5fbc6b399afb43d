/*
 * Adapts JD interstitial ads to the mediation framework's BaseCustomNetWork. loadAd wraps each
 * request in a JDStaticInterstitialExpressAd and calls load; its onHulkAdLoad checks SDK init and
 * the placement id, then builds a JadInterstitial sized from czl.b(mContext). The JadListener
 * reports success only after rendering, setting isAdLoaded and passing the interstitial to
 * succeed, and sends load or render failures to fail with the SDK code and message. show later
 * displays the ad on the Activity from cyz.a().getActivity(), and destroy releases the held
 * JadInterstitial.
 */
package org.brilaria.mediation.jd.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.google.common.base.Optional;
import com.jd.ad.sdk.imp.JadListener;
import com.jd.ad.sdk.imp.interstitial.JadInterstitial;
import com.jd.ad.sdk.work.JadPlacementParams;

import java.lang.ref.WeakReference;

import liq.cxa;
import liq.cxz;
import liq.cyg;
import liq.cyh;
import liq.cyz;
import liq.czb;
import liq.czg;
import liq.czl;
import liq.ddp;

import org.lorvaria.mediation.core.base.BaseCustomNetWork;
import org.lorvaria.mediation.core.base.f;

public class JDInterstitialExpressAd extends BaseCustomNetWork<f, cyh> {

    private static final boolean DEBUG = false;
    private static final String TAG = "Hulk.JDInterstitialEAd";


    /**
     * Only the wrapper from the latest loadAd call is kept, so destroy reaches that one.
     */
    private JDStaticInterstitialExpressAd jdStaticInterstitialExpressAd;

    @Override
    public void init(Context context) {
        super.init(context);
        JDInitHelper.init(context);
    }

    @Override
    public boolean isSupport() {
        // Support means the JD interstitial class can be loaded; any Throwable, such as
        // ClassNotFoundException when the SDK is absent, yields false.
        try {
            Class c = Class.forName("com.jd.ad.sdk.imp.interstitial.JadInterstitial");
            return c != null ? true : false;
        } catch (Throwable e) {

        }
        return false;
    }

    @Override
    public void destroy() {
        if (jdStaticInterstitialExpressAd != null) {
            jdStaticInterstitialExpressAd.destroy();
        }
    }

    @Override
    public void loadAd(Context context, f liveParameter, cyh liveVideoListener) {
        jdStaticInterstitialExpressAd = new JDStaticInterstitialExpressAd(context, liveParameter, liveVideoListener);
        jdStaticInterstitialExpressAd.load();

    }

    @Override
    public String getSourceParseTag() {
        return "jdie";
    }

    @Override
    public String getSourceTag() {
        return "jd";
    }


    static class JDStaticInterstitialExpressAd extends cyg<JadInterstitial> {

        private JadInterstitial mJadInterstitial;

        public JDStaticInterstitialExpressAd(Context context, f baseAdParameter, cyh baseVideoListener) {
            super(context, baseAdParameter, baseVideoListener);
        }

        @Override
        public cxa onHulkAdStyle() {
            return cxa.TYPE_INTERSTITIAL;
        }

        @Override
        public void onHulkAdLoad() {
            // If the SDK is not ready, this request fails at once with AD_SDK_NOT_INIT, while the
            // init call lets a later request proceed once an app id can be found.
            if (!JDInitHelper.getInitStatus()) {
                JDInitHelper.init(mContext);

                czb nativeAdError = new czb(czg.AD_SDK_NOT_INIT.ct,
                        czg.AD_SDK_NOT_INIT.cs);
                fail(nativeAdError, nativeAdError.a);
                return;

            }
            if (TextUtils.isEmpty(mPlacementId)) {
                czb nativeAdError = new czb(czg.PLACEMENTID_EMPTY.ct,
                        czg.PLACEMENTID_EMPTY.cs);
                fail(nativeAdError, nativeAdError.a);
                return;
            }
            loadInteractionAd(mPlacementId);
        }


        private void loadInteractionAd(String mPlacementId) {
            Log.d(TAG, "mPlacementId  " + mPlacementId);

            // Width is czl.b(mContext) and height is 1.5 times that; for example, a width of 720
            // gives a 720 by 1080 slot.
            JadPlacementParams slot = new JadPlacementParams.Builder()
                    .setPlacementId(mPlacementId)
                    .setSize(czl.b(mContext), (czl.b(mContext) * 3.0f / 2))
                    .build();

            //2.创建监听器
            this.mJadInterstitial = new JadInterstitial(mContext, slot, new JadListener() {
                // Load success alone is not reported to the framework; the ad counts as loaded
                // only in onAdRenderSuccess.
                @Override
                public void onAdLoadSuccess() {
                    if (mJadInterstitial != null) {
                        mJadInterstitial.getJadExtra();
                    }
                }


                @Override
                public void onAdLoadFailed(int i, String s) {
                    czb nativeAdError = new czb(czg.AD_LOAD_FAIL.ct,
                            czg.AD_LOAD_FAIL.cs);
                    // The SDK code and message are wrapped as "(code,message)", so code 3 with
                    // message timeout becomes "(3,timeout)", and passed to ddp.a with
                    // sourceTypeTag.
                    fail(nativeAdError, ddp.a(sourceTypeTag, "(" + i + "," + s + ")"));


                }

                @Override
                public void onAdRenderSuccess(View view) {
                    // Set before succeed, so isAdLoaded already returns true while that call runs.
                    isAdLoaded = true;
                    succeed(mJadInterstitial);
                }

                @Override
                public void onAdRenderFailed(int i, String s) {
                    // A render failure is reported with LOAD_AD_FAILED and a fixed message rather
                    // than the AD_LOAD_FAIL pair used for load failures.
                    czb nativeAdError = new czb(czg.LOAD_AD_FAILED.ct,
                            "原生广告请求失败");
                    fail(nativeAdError, ddp.a(sourceTypeTag, "(" + i + "," + s + ")"));

                }

                @Override
                public void onAdClicked() {
                    notifyAdClicked();
                }

                @Override
                public void onAdExposure() {
                    notifyAdExposure();
                }

                @Override
                public void onAdDismissed() {
                    notifyAdDismissed();
                }
            });
            //3.请求加载广告
            this.mJadInterstitial.loadAd();
        }


        /**
         * Receives the object given to succeed, stores that same interstitial again, and returns
         * this wrapper as the ad.
         */
        @Override
        public cyg<JadInterstitial> onHulkAdSucceed(JadInterstitial interstitial) {
            this.mJadInterstitial = interstitial;
            return this;
        }


        @Override
        protected cxz<?> getAdvertiserCrawler() {
            // The supplier reads mJadInterstitial when the crawler asks, so it yields an absent
            // Optional after onHulkAdDestroy clears the field.
            return new AdvertiserCrawlers.JDInterstitialAdCrawler(() -> Optional.fromNullable(mJadInterstitial));
        }

        @Override
        public boolean isVideoType() {
            return false;
        }


        @Override
        public boolean onHulkAdError(czb adError) {
            return false;
        }

        @Override
        public boolean isExpired() {
            return super.isExpired();
        }

        /**
         * 30 * 60 * 1000 = 1,800,000 ms, which is 30 minutes.
         */
        @Override
        public long getExpiredTime() {
            return 30 * 60 * 1000;
        }

        /**
         * Starts false and becomes true only in onAdRenderSuccess.
         */
        private boolean isAdLoaded;

        @Override
        public boolean isAdLoaded() {
            return isAdLoaded;
        }

        @Override
        public void show() {
            WeakReference<Activity> topActivity = cyz.a().getActivity();
            // Without a live Activity, the ad is reported through fail with ACTIVITY_EMPTY instead
            // of being shown.
            if (topActivity == null || topActivity.get() == null) {
                czb nativeAdError = new czb(czg.ACTIVITY_EMPTY.ct,
                        czg.ACTIVITY_EMPTY.cs);
                fail(nativeAdError, nativeAdError.a);
                return;
            }
            mJadInterstitial.showInterstitialAd(topActivity.get()); // 可传入上下文，例如Activity
        }

        @Override
        public void onHulkAdDestroy() {
            // Clearing the field after destroy makes later calls no-ops.
            if (this.mJadInterstitial != null) {
                this.mJadInterstitial.destroy();
                this.mJadInterstitial = null;
            }
        }

        /**
         * Left empty; show works directly on mJadInterstitial.
         */
        @Override
        public void setContentAd(JadInterstitial interstitial) {

        }
    }

}
