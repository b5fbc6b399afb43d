/*
 * Plugs the JD splash SDK into the mediation layer as a source tagged "jd"/"jds". loadAd builds a
 * JDStaticSplashAd, which checks SDK init, the placement id and a live Activity, then creates a
 * JadSplash and starts its load. Unlike the native path, the loader object is itself the ad.
 * Render success stores the View and marks it loaded, and show adds that View to the caller's
 * container. SDK click, exposure and dismiss events go straight to notifyAdClicked,
 * notifyAdDisplayed and notifyAdSkip.
 */
package org.brilaria.mediation.jd.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.google.common.base.Optional;
import com.jd.ad.sdk.imp.JadListener;
import com.jd.ad.sdk.imp.splash.JadSplash;
import com.jd.ad.sdk.work.JadPlacementParams;

import java.lang.ref.WeakReference;

import liq.cxa;
import liq.cxz;
import liq.cyw;
import liq.cyx;
import liq.cyy;
import liq.cyz;
import liq.czb;
import liq.czg;
import liq.czl;
import liq.ddp;

import org.lorvaria.mediation.core.base.BaseCustomNetWork;

public class JdSplashExpressAd extends BaseCustomNetWork<cyy, cyx> {

    private static final String TAG = "Hulk.JdSplashAd";
    private static final boolean DEBUG = false;

    /**
     * Only the latest request is kept; each loadAd call replaces it, so destroy reaches just the
     * last one.
     */
    private JDStaticSplashAd jdStaticSplashAd;

    @Override
    public void init(Context context) {
        super.init(context);
        JDInitHelper.init(context);
    }

    @Override
    public boolean isSupport() {

        boolean isSupport = false;
        Class<?> clazz = null;
        // Any Throwable from the lookup leaves clazz null, so a missing SDK returns false instead
        // of crashing.
        try {
            clazz = Class.forName("com.jd.ad.sdk.imp.splash.JadSplash");
        } catch (Throwable e) {

        }
        isSupport = (clazz != null);
        return isSupport;
    }

    @Override
    public void destroy() {
        if (jdStaticSplashAd != null) {
            jdStaticSplashAd.destroy();
        }
    }

    @Override
    public void loadAd(Context context, cyy hulkAdRequestParams, cyx customEventNativeListener) {

        jdStaticSplashAd = new JDStaticSplashAd(context, hulkAdRequestParams, customEventNativeListener);
        jdStaticSplashAd.load();
    }

    @Override
    public String getSourceParseTag() {
        return "jds";
    }

    @Override
    public String getSourceTag() {
        return "jd";
    }

    static class JDStaticSplashAd extends cyw<View> {

        /**
         * Set only on render success and never reset, so isAdLoaded stays true from then on, even
         * after onHulkAdDestroy.
         */
        private boolean isAdLoad;
        private JadSplash jadSplash;
        private View adView;

        public JDStaticSplashAd(Context context, cyy hulkAdRequestParams, cyx loadResponse) {
            super(context, hulkAdRequestParams, loadResponse);
        }

        @Override
        public cxa onHulkAdStyle() {
            return cxa.TYPE_SPLASH;
        }

        @Override
        public void onHulkAdLoad() {
            // Init is retried when the status check fails, but this request still fails with
            // AD_SDK_NOT_INIT.
            if (!JDInitHelper.getInitStatus()) {
                JDInitHelper.init(mContext);
                czb error = new czb(czg.AD_SDK_NOT_INIT.ct, czg.AD_SDK_NOT_INIT.cs);
                fail(error, error.a);
                return;
            }
            // mPlacementId is inherited; TextUtils.isEmpty rejects both null and "".
            if (TextUtils.isEmpty(mPlacementId)) {
                czb error = new czb(czg.PLACEMENTID_EMPTY.ct, czg.PLACEMENTID_EMPTY.cs);
                fail(error, error.a);
                return;
            }

            loadSplashAd(mPlacementId);

        }

        private void loadSplashAd(String placementId) {

            WeakReference<Activity> weakReference = cyz.a().getActivity();

            if (weakReference == null || weakReference.get() == null) {
                czb error = new czb(czg.ACTIVITY_EMPTY.ct, czg.ACTIVITY_EMPTY.cs);
                fail(error, error.a);
                return;
            }

            // The size comes from czl.b and czl.c of mContext. Tolerate time, skip time and click
            // area type are fixed values handed to the SDK.
            JadPlacementParams params = new JadPlacementParams.Builder()
                    .setPlacementId(placementId)
                    .setSize(czl.b(mContext), czl.c(mContext))
                    .setTolerateTime(3.5F)
                    .setSkipTime(5)
                    .setSplashAdClickAreaType(3)
                    .build();

            jadSplash = new JadSplash(mContext, params, new JadListener() {
                @Override
                public void onAdLoadSuccess() {
                    if (jadSplash.getJadExtra() != null) {
                        jadSplash.getJadExtra().getPrice();
                    }
                }

                @Override
                public void onAdLoadFailed(int i, String s) {
                    czb errorCode = new czb(
                            czg.UNSPECIFIED.ct,
                            czg.UNSPECIFIED.cs);

                    // Load failures map to UNSPECIFIED and render failures to AD_LOAD_FAIL. Both
                    // pass the SDK code and message as "(code,message)" with the inherited
                    // sourceTypeTag.
                    fail(errorCode, ddp.a(sourceTypeTag, "(" + i + "," + s + ")"));
                }

                @Override
                public void onAdRenderSuccess(View view) {// 渲染成功回调
                    // Both fields are set before succeed, so show and isAdLoaded already see the
                    // loaded state once success is reported.
                    isAdLoad = true;
                    adView = view;
                    succeed(view);
                }

                @Override
                public void onAdRenderFailed(int i, String s) { // 渲染失败回调
                    czb errorCode = new czb(
                            czg.AD_LOAD_FAIL.ct,
                            czg.AD_LOAD_FAIL.cs);

                    fail(errorCode, ddp.a(sourceTypeTag, "(" + i + "," + s + ")"));
                }

                @Override
                public void onAdClicked() { // 广告点击回调
                    notifyAdClicked();
                }

                @Override
                public void onAdExposure() { // 广告曝光回调
                    notifyAdDisplayed();
                }

                @Override
                public void onAdDismissed() { // 广告关闭回调
                    // A dismiss from the SDK is reported as a skip, not as a separate close event.
                    notifyAdSkip();
                }
            });

            jadSplash.loadAd(); //加载广告
        }

        @Override
        public boolean onHulkAdError(czb error) {
            return false;
        }

        @Override
        public cyw<View> onHulkAdSucceed(View obj) {
            // The loader itself is returned as the ad, so show and the SDK callbacks work on this
            // same object.
            return this;
        }

        @Override
        public void setContentAd(View view) {

        }

        @Override
        public boolean isAdLoaded() {
            return this.isAdLoad;
        }

        @Override
        public void show(ViewGroup viewGroup) {
            // Adds nothing if no render success has arrived; otherwise the view goes through czl.a
            // and is then added to the given container.
            if (adView != null) {
                czl.a(adView);
                viewGroup.addView(adView);
            }
        }

        @Override
        public void onHulkAdDestroy() {
            // Destroys and nulls the SDK object, so the crawler supplier returns an absent
            // Optional; adView and isAdLoad are left unchanged.
            if (jadSplash != null) {
                jadSplash.destroy();
                jadSplash = null;
            }
        }

        @Override
        public boolean isExpired() {
            return super.isExpired();
        }

        @Override
        protected cxz<?> getAdvertiserCrawler() {
            return new AdvertiserCrawlers.JDSplashAdCrawler(() -> Optional.fromNullable(jadSplash));
        }

        @Override
        public long getExpiredTime() {
            // 1,800,000 ms, or 30 minutes, the same lifetime as the native express ad.
            return 30 * 60 * 1000;
        }

        @Override
        public boolean isAllowAddCache() {
            // Always answers false when asked whether this splash may be added to the cache.
            return false;
        }
    }
}
