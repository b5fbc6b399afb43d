/*
 * Plugs the JD feed SDK into the mediation layer as a native express ad source tagged "jd"/"jdne".
 * loadAd builds a JDNativeExpressAdLoader. The loader checks SDK init, the placement id and a live
 * Activity, then creates a JadFeed and starts its load. A render success is passed to succeed.
 * onHulkAdSucceed wraps the rendered View in a JDStaticNativeExpressAd and makes it the listener
 * delegate, so later click, exposure and dismiss events reach that ad object. On prepare, the ad
 * object puts the SDK view into the binder's container, and on destroy it drops its references.
 */
package org.brilaria.mediation.jd.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.google.common.base.Optional;
import com.jd.ad.sdk.imp.JadListener;
import com.jd.ad.sdk.imp.feed.JadFeed;
import com.jd.ad.sdk.work.JadPlacementParams;

import java.lang.ref.WeakReference;
import java.util.List;

import liq.cwy;
import liq.cxa;
import liq.cxz;
import liq.cyi;
import liq.cyl;
import liq.cym;
import liq.cyp;
import liq.cyq;
import liq.cyz;
import liq.czb;
import liq.czg;
import liq.czl;
import liq.ddp;

import org.lorvaria.mediation.core.base.BaseCustomNetWork;

public class JDNativeExpressAd extends BaseCustomNetWork<cyp, cym> {

    private static final String TAG = "Hulk.JDNativeExpressAd";
    /**
     * Not final and false by default, so every Log call below is skipped unless this flag is
     * changed.
     */
    private static boolean DEBUG = false;

    /**
     * Holds only the most recent loader; each loadAd call replaces it, so destroy reaches just the
     * last one.
     */
    private JDNativeExpressAdLoader jdNativeExpressAdLoader;

    @Override
    public void init(Context context) {
        super.init(context);
        if (DEBUG) Log.d(TAG, "init ----- ");

        JDInitHelper.init(context);
    }

    @Override
    public boolean isSupport() {

        if (DEBUG) Log.d(TAG, "NativeAd support ");
        boolean isSupport = false;
        Class<?> clazz = null;
        // Probes for the JadFeed class by name; catching Throwable means a missing SDK, including
        // a linkage error, returns false instead of crashing.
        try {
            clazz = Class.forName("com.jd.ad.sdk.imp.feed.JadFeed");
            if (DEBUG) Log.d(TAG, "NativeAd support " + clazz);
        } catch (Throwable e) {
            if (DEBUG) Log.e(TAG, "NativeAd not support", e);
            return false;
        }
        isSupport = (clazz != null);
        return isSupport;
    }

    @Override
    public String getSourceTag() {
        if (DEBUG) Log.d(TAG, "getSourceTag() ----- jd");
        return "jd";
    }

    @Override
    public String getSourceParseTag() {
        if (DEBUG) Log.d(TAG, "getSourceParseTag() ----- jdne");
        // This tag is handed to the loader as sourceTypeTag and prefixes the SDK error details
        // built with ddp.a.
        return "jdne";
    }

    @Override
    public void destroy() {
        if (jdNativeExpressAdLoader != null) {
            jdNativeExpressAdLoader.destroy();
        }
    }

    @Override
    public void loadAd(Context context, cyp hulkAdRequestParams, cym customEventNativeListener) {

        jdNativeExpressAdLoader = new JDNativeExpressAdLoader(context, hulkAdRequestParams, customEventNativeListener, getSourceParseTag());
        jdNativeExpressAdLoader.load();
    }

    static class JDNativeExpressAdLoader extends cyi<View> {

        private final String sourceTypeTag;
        private JadFeed mJadFeed;
        private JadListener jadListenerDelegate;

        JDNativeExpressAdLoader(final Context context, cyp hulkAdRequestParams,
                                cym loadResponse, String sourceTag) {
            super(context, hulkAdRequestParams, loadResponse);
            this.sourceTypeTag = sourceTag;
        }

        @Override
        public void onHulkAdLoad() {
            // Preconditions are checked in order: init status, placement id, then (in
            // loadNativeAd) a live Activity. Any failure reports through fail and returns before a
            // JadFeed is created.
            if (!JDInitHelper.getInitStatus()) {
                // Init is retried here, but this request still fails with AD_SDK_NOT_INIT; only a
                // later request can benefit.
                JDInitHelper.init(mContext);
                czb error = new czb(czg.AD_SDK_NOT_INIT.ct, czg.AD_SDK_NOT_INIT.cs);
                fail(error, error.a);
                return;
            }
            // TextUtils.isEmpty treats both null and "" as a missing placement id.
            if (TextUtils.isEmpty(placementId)) {
                czb error = new czb(czg.PLACEMENTID_EMPTY.ct, czg.PLACEMENTID_EMPTY.cs);
                fail(error, error.a);
                return;
            }

            loadNativeAd(placementId);
        }

        private void loadNativeAd(String placementId) {

            if (DEBUG) Log.d(TAG, "loadNativeAd : " + placementId);
            // Only the presence of an Activity is checked; the feed itself is built with mContext.
            WeakReference<Activity> weakReference = cyz.a().getActivity();

            if (weakReference == null || weakReference.get() == null) {
                czb error = new czb(czg.ACTIVITY_EMPTY.ct, czg.ACTIVITY_EMPTY.cs);
                fail(error, error.a);
                return;
            }

            // For example, if czl.b returns 1080, the height is 1080 / 360 * 237 = 711. Float
            // division keeps fractional results instead of truncating them.
            JadPlacementParams params = new JadPlacementParams.Builder()
                    .setPlacementId(placementId)
                    .setSize(czl.b(mContext), czl.b(mContext) / 360F * 237F) //高度按 360:237 的比例随宽度缩放
                    .setCloseHide(false)
                    .build();
            // mJadFeed is assigned before loadAd runs, so the callbacks can read it. A load
            // success alone does not complete the request; only onAdRenderSuccess calls succeed.
            mJadFeed = new JadFeed(mContext, params, new JadListener() {
                @Override
                public void onAdLoadSuccess() {
                    if (DEBUG) Log.e(TAG, "JadFeed Load Success");

                    // Both null checks cover a feed already cleared by onHulkAdDestroy or one
                    // without extra data; the price is only logged.
                    if (mJadFeed != null && mJadFeed.getJadExtra() != null) {
                        int price = mJadFeed.getJadExtra().getPrice();
                        if (DEBUG) Log.e(TAG, "FeedAd Load price is " + price);
                    }
                }

                @Override
                public void onAdLoadFailed(int i, String s) {
                    if (DEBUG) Log.e(TAG, "JadFeed AD onAdLoadFailed [" + i + ", " + s + "]");
                    // Load failures map to UNSPECIFIED and render failures to AD_LOAD_FAIL. Both
                    // pass the SDK code and message as "(code,message)" through ddp.a with the
                    // source tag.
                    czb errorCode = new czb(
                            czg.UNSPECIFIED.ct,
                            czg.UNSPECIFIED.cs);

                    fail(errorCode, ddp.a(sourceTypeTag, "(" + i + "," + s + ")"));
                }

                @Override
                public void onAdRenderSuccess(View view) {

                    if (DEBUG) Log.e(TAG, "JadFeed AD onAdRenderSuccess");

                    succeed(view);
                }

                @Override
                public void onAdRenderFailed(int i, String s) {
                    if (DEBUG)
                        Log.e(TAG, "JadFeed AD onAdRenderFailed [" + i + ", " + s + "]");
                    czb errorCode = new czb(
                            czg.AD_LOAD_FAIL.ct,
                            czg.AD_LOAD_FAIL.cs);

                    fail(errorCode, ddp.a(sourceTypeTag, "(" + i + "," + s + ")"));
                }

                @Override
                public void onAdClicked() {
                    if (DEBUG) Log.e(TAG, "JadFeed AD onAdClicked]");
                    // Events that arrive before onHulkAdSucceed has set the delegate are dropped.
                    if(jadListenerDelegate!=null){
                        jadListenerDelegate.onAdClicked();
                    }
                }

                @Override
                public void onAdExposure() {
                    if (DEBUG) Log.e(TAG, "JadFeed AD onAdExposure");
                    if(jadListenerDelegate!=null){
                        jadListenerDelegate.onAdExposure();
                    }
                }

                @Override
                public void onAdDismissed() {
                    if (DEBUG) Log.e(TAG, "JadFeed AD onAdDismissed");
                    if(jadListenerDelegate!=null){
                        jadListenerDelegate.onAdDismissed();
                    }
                }
            });
            mJadFeed.loadAd();
        }

        /**
         * Registers the new ad object as the delegate, so the anonymous JadListener forwards
         * click, exposure and dismiss events to its notify methods.
         */
        @Override
        public cyl<View> onHulkAdSucceed(View view) {
            JDStaticNativeExpressAd jdStaticNativeExpressAd = new JDStaticNativeExpressAd(mContext, this, mJadFeed, view);
            jadListenerDelegate = jdStaticNativeExpressAd;
            return jdStaticNativeExpressAd;
        }

        @Override
        public boolean onHulkAdError(czb error) {
            // Returns false for every error without inspecting it.
            return false;
        }

        @Override
        public void onHulkAdDestroy() {
            // Destroys the SDK feed and nulls the field, so the load-success callback's null check
            // skips the price lookup afterwards.
            if (mJadFeed != null) {
                mJadFeed.destroy();
                mJadFeed = null;
            }
        }

        @Override
        public cxa onHulkAdStyle() {
            return cxa.TYPE_NATIVE;
        }
    }

    /**
     * Presents the rendered SDK View to the mediation layer and receives the events forwarded by
     * the loader's listener. Only the click, exposure and dismiss callbacks act; the load and
     * render callbacks are empty because the loader handles those.
     */
    static class JDStaticNativeExpressAd extends cyl<View> implements JadListener {

        private JadFeed mJadFeed;
        private View mAdView;
        private Context mContext;

        public JDStaticNativeExpressAd(Context context, cyi hulkUniformAd, JadFeed jadFeed, View adView) {

            super(context, hulkUniformAd, adView);
            mJadFeed = jadFeed;
            mAdView = adView;
            mContext = context;
        }

        @Override
        public void setContentNative(View view) {
            if (view != null) {
                // Defaults to AD_TYPE_IMAGE unless mBaseAdParameter.A supplies a type. The builder
                // is then filled with fixed values: a "查看" label and empty strings for the other
                // text fields.
                cwy adType = cwy.AD_TYPE_IMAGE;
                if (mBaseAdParameter.A != null) {
                    adType = mBaseAdParameter.A;
                }
                final cyl.a builder = new cyl.a(this, mBaseAdParameter).b(false)
                        .a(true)
                        .a(adType)
                        .c("查看")
                        .b("")
                        .a("")
                        .d("")
                        .e("");
                builder.a();
            }
        }

        @Override
        protected void onPrepare(cyq viewBinder, List<View> list) {

            if (DEBUG) Log.d(TAG, "onPrepare thread :" + Thread.currentThread().getName());

            // notifyCallShowAd runs before any null check, so it is reported even when there is no
            // binder or view to fill.
            notifyCallShowAd();
            if (viewBinder == null || mAdView == null) {
                return;
            }
            if (viewBinder.a == null) {
                return;
            }
            // Within the binder's container, hides the first child and removes the second, makes
            // the container visible, then replaces all children with the SDK view after passing it
            // through czl.a.
            View favorsView = viewBinder.a.getChildAt(0);
            if (favorsView != null) {
                favorsView.setVisibility(View.GONE);
            }
            View contentView = viewBinder.a.getChildAt(1);
            if (contentView != null) {
                viewBinder.a.removeViewAt(1);
            }
            if (viewBinder.a.getVisibility() != View.VISIBLE) {
                viewBinder.a.setVisibility(View.VISIBLE);
            }
            if (mAdView != null) {
                czl.a(mAdView);
                viewBinder.a.removeAllViews();
                viewBinder.a.addView(mAdView);
            }
        }

        @Override
        protected void onDestroy() {
            if (DEBUG) Log.d(TAG, "onDestroy");
            // After these references are released, the crawler supplier yields an absent Optional.
            mJadFeed = null;
            mAdView = null;
            mContext = null;
        }

        @Override
        public void onAdLoadSuccess() {

        }

        @Override
        public void onAdLoadFailed(int i, String s) {

        }

        @Override
        public void onAdRenderSuccess(View view) {

        }

        @Override
        public void onAdRenderFailed(int i, String s) {

        }

        @Override
        public void onAdClicked() {
           notifyAdClicked();
        }

        @Override
        public void onAdExposure() {
            notifyAdImpressed();
        }

        @Override
        public void onAdDismissed() {
            notifyAdDismissed();
        }

        @Override
        public void showDislikeDialog() {

        }

        @Override
        protected cxz<?> getAdvertiserCrawler() {
            // The supplier reads mJadFeed when called, not when built, so it reflects a later
            // onDestroy.
            return new AdvertiserCrawlers.JDNativeExpressAdCrawler(() -> Optional.fromNullable(mJadFeed));
        }

        @Override
        public long getExpiredTime() {
            // 30 * 60 * 1000 = 1,800,000 ms, or 30 minutes; the int product fits before it widens
            // to long.
            return 30 * 60 * 1000;
        }
    }

}
