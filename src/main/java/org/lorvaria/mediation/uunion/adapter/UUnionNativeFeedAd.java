/*
 * Adapts the UMUnionSdk feed-ad API to the mediation framework's BaseCustomNetWork contract.
 * loadAd builds a fresh UUnionNativeFeedLoader for each request. Its onHulkAdLoad checks the app
 * key, makes sure the SDK is initialized and checks the placement id, then calls
 * UMUnionSdk.loadFeedAd. A successful callback records the ad type and eCPM on mLoadAdBase and
 * passes the ad on. onHulkAdSucceed wraps each ad in UUnionStaticFeedAd, which fills the host's
 * view holder in onPrepare, forwards exposure and click events, and answers bidding queries
 * through UMAdBidding.
 */
package org.lorvaria.mediation.uunion.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.common.base.Optional;
import com.umeng.union.UMNativeAD;
import com.umeng.union.UMUnionSdk;
import com.umeng.union.api.UMAdConfig;
import com.umeng.union.api.UMUnionApi;
import com.umeng.union.widget.UMNativeLayout;
import com.umeng.union.widget.UMVideoView;

import java.util.ArrayList;
import java.util.List;

import liq.cwy;
import liq.cxa;
import liq.cxv;
import liq.cxz;
import liq.cyi;
import liq.cyl;
import liq.cym;
import liq.cyn;
import liq.cyp;
import liq.cyq;
import liq.czb;
import liq.czg;
import liq.daf;
import liq.dce;
import liq.ddi;
import liq.ddp;

import org.lorvaria.mediation.bidding.d;
import org.lorvaria.mediation.core.base.BaseCustomNetWork;
import org.lorvaria.mediation.openapi.NativeMediaView;
import org.lorvaria.mediation.uunion.AdvertiserCrawlers;
import org.lorvaria.mediation.uunion.UMAdBidding;

public class UUnionNativeFeedAd extends BaseCustomNetWork<cyp, cym> {
    private static final String TAG = "Hulk.UUnionFeedAd";
    private static final boolean DEBUG = false;

    /**
     * Replaced on every loadAd call, so destroy only reaches the loader of the most recent
     * request.
     */
    private UUnionNativeFeedLoader mUUnionNativeFeedLoader;

    @Override
    public void init(Context context) {
        super.init(context);
        // onHulkAdLoad calls the helper again whenever getInitStatus is false, so loads do not
        // rely solely on this call.
        UUnionInitHelper.init(context);
    }

    @Override
    public void destroy() {
        if (mUUnionNativeFeedLoader != null) {
            mUUnionNativeFeedLoader.destroy();
        }
    }

    @Override
    public boolean isSupport() {
        // Availability is decided by reflection. Catching Throwable also covers linkage errors
        // such as NoClassDefFoundError, so a missing SDK yields false instead of an exception
        // reaching the caller.
        try {
            Class.forName("com.umeng.union.UMUnionSdk");
            return true;
        } catch (Throwable e) {

        }
        return false;
    }

    @Override
    public void loadAd(Context context, cyp hulkAdRequest, cym networkListener) {
        // The parse tag "umnf" goes to the loader, which passes it with the SDK's failure message
        // to ddp.a when a load fails.
        mUUnionNativeFeedLoader = new UUnionNativeFeedLoader(context, hulkAdRequest, networkListener, getSourceParseTag());
        mUUnionNativeFeedLoader.load();
    }

    @Override
    public String getSourceParseTag() {
        return "umnf";
    }

    @Override
    public String getSourceTag() {
        return "um";
    }

    /**
     * Runs one feed-ad request through the cyi loading flow. mContext is kept for SDK
     * initialization and for building the ad wrapper.
     */
    static class UUnionNativeFeedLoader extends cyi<UMNativeAD> {

        private Context mContext;
        private final String sourceTypeTag;

        public UUnionNativeFeedLoader(Context context, cyp hulkAdRequest, cym networkListener, String sourceTypeTag) {
            super(context, hulkAdRequest, networkListener);
            this.mContext = context;
            this.sourceTypeTag = sourceTypeTag;
        }

        @Override
        public void onHulkAdLoad() {
            // Checks run in a fixed order. A missing app key fails with AD_SDK_NOT_INIT before
            // initialization is attempted or the placement id is looked at. An empty placementId,
            // inherited from cyi, then fails with PLACEMENTID_EMPTY.
            String appKey = UUnionInitHelper.getAppKey(mContext);
            if (TextUtils.isEmpty(appKey)) {
                czb error = new czb(czg.AD_SDK_NOT_INIT.ct,
                        czg.AD_SDK_NOT_INIT.cs);
                fail(error, error.a);
                return;
            }

            // Initialization is attempted here whenever the helper reports it as not done, before
            // any SDK load call is made.
            if (!UUnionInitHelper.getInitStatus()) {
                UUnionInitHelper.init(mContext);
            }

            if (TextUtils.isEmpty(placementId)) {
                czb error = new czb(czg.PLACEMENTID_EMPTY.ct,
                        czg.PLACEMENTID_EMPTY.cs);
                fail(error, error.a);
                return;
            }

            loadNativeFeedAd(placementId);
        }

        @Override
        public cyl<UMNativeAD> onHulkAdSucceed(UMNativeAD nativeAD) {
            return new UUnionStaticFeedAd(mContext, this, nativeAD);
        }

        @Override
        public cxa onHulkAdStyle() {
            return cxa.TYPE_NATIVE;
        }

        /**
         * Returns false for every error, whatever its code.
         */
        @Override
        public boolean onHulkAdError(czb error) {
            return false;
        }

        private void loadNativeFeedAd(String slotId) {
            UMUnionSdk.loadFeedAd(new UMAdConfig.Builder().setSlotId(slotId).build(),
                    new UMUnionApi.AdLoadListener<UMNativeAD>() {
                        @Override
                        public void onSuccess(UMUnionApi.AdType adType, UMNativeAD nativeAD) {
                            // A single ad arrives per callback and is passed on as a one-element
                            // list.
                            final ArrayList<UMNativeAD> nativeList = new ArrayList<>();
                            // Video ads are tagged AD_TYPE_VIDEO and every other ad AD_TYPE_IMAGE.
                            cwy nativeAdType = nativeAD.isVideo() ? cwy.AD_TYPE_VIDEO : cwy.AD_TYPE_IMAGE;
                            if (mLoadAdBase != null) {
                                mLoadAdBase.A = nativeAdType;
                            }
                            if (mLoadAdBase != null) {
                                // The eCPM is stored as text, e.g. an eCPM of 120 becomes "120".
                                // Both writes are skipped when mLoadAdBase is null.
                                mLoadAdBase.Y = String.valueOf(nativeAD.getECPM());
                            }
                            nativeList.add(nativeAD);
                            succeedList(nativeList);
                        }


                        @Override
                        public void onFailure(UMUnionApi.AdType adType, String message) {
                            // Every SDK failure is reported as NETWORK_NO_FILL, whatever its
                            // cause. The SDK message survives only in the detail text, wrapped in
                            // parentheses, e.g. timeout becomes (timeout).
                            czb error = new czb(czg.NETWORK_NO_FILL.ct,
                                    czg.NETWORK_NO_FILL.cs);
                            fail(error, ddp.a(sourceTypeTag, "(" + message + ")"));
                        }
                    });
        }

        /**
         * Nothing is held at loader level; the SDK ad object is released by
         * UUnionStaticFeedAd.onDestroy.
         */
        @Override
        public void onHulkAdDestroy() {

        }

        /**
         * Wraps one loaded UMNativeAD for display. onPrepare renders it into the host's view
         * holder, setContentNative fills the base content fields, and onDestroy tears it down.
         */
        static class UUnionStaticFeedAd extends cyl<UMNativeAD> {

            private final Context mContext;
            private ImageView mBannerView;
            private ImageView mAdIconView;
            private UMNativeAD umNativeAD;
            /**
             * Bidding and the crawler read umNativeAD through suppliers at call time. Once
             * onDestroy nulls the field, they see Optional.absent() rather than a destroyed ad.
             */
            private final UMAdBidding bidding = UMAdBidding.ofUUnionNativeFeedAd(() -> Optional.fromNullable(umNativeAD));

            public UUnionStaticFeedAd(Context context, cyi<UMNativeAD> hulkLoader, UMNativeAD umNativeAD) {
                super(context, hulkLoader, umNativeAD);
                this.mContext = context;
                this.umNativeAD = umNativeAD;
            }

            @Override
            protected cxz<?> getAdvertiserCrawler() {

                return new AdvertiserCrawlers.UMNativeADCrawler(() -> Optional.fromNullable(umNativeAD));
            }

            @Override
            protected void onPrepare(cyq nativeViewHolder, List<View> clickViewList) {
                // The show call is reported before the null and validity checks, so it fires even
                // when nothing gets bound.
                notifyCallShowAd();

                if (umNativeAD == null) {
                    return;
                }

                if (!umNativeAD.isValid()) {
                    return;
                }

                // SDK events map onto the base notifications. An SDK error is reported through the
                // notifyAdImpressed overload that carries the error code and message.
                umNativeAD.setAdEventListener(new UMUnionApi.AdEventListener() {
                    @Override
                    public void onExposed() {
                        notifyAdImpressed();
                    }

                    @Override
                    public void onClicked(View view) {
                        notifyAdClicked();
                    }

                    @Override
                    public void onError(int i, String s) {
                        notifyAdImpressed(i, s);
                    }
                });

                // The media always fills the width. Its height wraps content unless the holder's l
                // flag is set, in which case it also fills the parent.
                int width = ViewGroup.LayoutParams.MATCH_PARENT;
                int height = ViewGroup.LayoutParams.WRAP_CONTENT;
                if (nativeViewHolder.l) {
                    height = ViewGroup.LayoutParams.MATCH_PARENT;
                }

                // All media goes into this UMNativeLayout, which is also the container passed to
                // bindView together with the click views.
                UMNativeLayout adContainer = new UMNativeLayout(mContext);

                if (umNativeAD.isVideo()) {
                    UMVideoView videoView = new UMVideoView(mContext);
                    videoView.setTag("9004");
                    adContainer.addView(videoView, width, height);
                    umNativeAD.bindVideoView(videoView);
                } else {
                    // Kept in a field so onDestroy can hand the view back to dce.a.
                    mBannerView = new ImageView(mContext);
                    mBannerView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    adContainer.addView(mBannerView, width, height);
                    dce.a(mContext, umNativeAD.getImageUrl(), mBannerView);
                }

                NativeMediaView mainImage = nativeViewHolder.g;
                if (mainImage != null) {
                    // Clearing first keeps a repeated prepare on the same holder from stacking
                    // containers.
                    mainImage.removeAllViews();
                    mainImage.addView(adContainer, width, height);
                }

                ImageView adIcon = nativeViewHolder.h;
                if (adIcon != null) {
                    adIcon.setVisibility(View.VISIBLE);
                    // Stored for the same dce.a cleanup in onDestroy as the banner view.
                    mAdIconView = adIcon;
                    dce.a(mContext, umNativeAD.getIconUrl(), adIcon);
                }

                TextView titleView = nativeViewHolder.b;
                if (titleView != null) {
                    titleView.setText(umNativeAD.getTitle());
                }

                TextView textView = nativeViewHolder.c;
                if (textView != null) {
                    textView.setText(umNativeAD.getContent());
                }

                // CTA
                TextView callToActionView = nativeViewHolder.d;
                if (callToActionView != null) {
                    // Visibility is decided from the view's text after daf.a has run, not from
                    // callToActionText, so whatever daf.a leaves in the view decides whether the
                    // button shows.
                    String callToActionText = getCallToAction();
                    callToActionView.setText(callToActionText);
                    daf.a(mContext, callToActionView, mBaseAdParameter.n,
                            mBaseAdParameter.b_3, false);
                    if (TextUtils.isEmpty(callToActionView.getText())) {
                        callToActionView.setVisibility(View.GONE);
                    } else {
                        callToActionView.setVisibility(View.VISIBLE);
                    }
                }

                List<View> combineList = new ArrayList<>();
                // The caller's click views are kept unless ddi.a reports the list empty. CTA views
                // are appended after them, and duplicates are not removed.
                if (!ddi.a(clickViewList)) {
                    combineList.addAll(clickViewList);
                }

                List<View> ctaList = setCTAViews(nativeViewHolder);
                combineList.addAll(ctaList);

                // Binding comes last, once the container holds its media and every click view has
                // been collected.
                umNativeAD.bindView(mContext, adContainer, combineList);

            }

            /**
             * Picks which holder views act as click targets. The filtered path applies when cxv's
             * d() value is empty or contains b_3, and a() also contains n. On that path, each
             * non-null view is added only if b() lists its cyn constant: a with cyn.a, g with
             * cyn.b, h with cyn.c, b with cyn.d, c with cyn.e, d with cyn.f. Otherwise, including
             * when mBaseAdParameter is null, only d is used, or a when d is null. E.g. d() empty,
             * a() containing n and b() holding only cyn.f yields just d.
             */
            private List<View> setCTAViews(cyq nativeViewHolder) {
                List<View> ctaList = new ArrayList<>();

                boolean adversitingInstlName = TextUtils.isEmpty(cxv.a(mContext).d());
                boolean contains = mBaseAdParameter != null && cxv.a(mContext).d().contains(mBaseAdParameter.b_3);

                if ((adversitingInstlName || contains)
                        && (mBaseAdParameter != null && cxv.a(mContext).a().contains(mBaseAdParameter.n))) {
                    if (nativeViewHolder.a != null) {
                        if (cxv.a(mContext).b().contains(cyn.a)) {
                            ctaList.add(nativeViewHolder.a);
                        }
                    }

                    if (nativeViewHolder.g != null) {
                        if (cxv.a(mContext).b().contains(cyn.b)) {
                            ctaList.add(nativeViewHolder.g);
                        }
                    }

                    if (nativeViewHolder.h != null) {
                        if (cxv.a(mContext).b().contains(cyn.c)) {
                            ctaList.add(nativeViewHolder.h);
                        }
                    }

                    if (nativeViewHolder.b != null &
                            cxv.a(mContext).b().contains(cyn.d)) {
                        ctaList.add(nativeViewHolder.b);
                    }

                    if (nativeViewHolder.c != null &
                            cxv.a(mContext).b().contains(cyn.e)) {
                        ctaList.add(nativeViewHolder.c);
                    }

                    if (nativeViewHolder.d != null &
                            cxv.a(mContext).b().contains(cyn.f)) {
                        ctaList.add(nativeViewHolder.d);
                    }
                } else {
                    if (nativeViewHolder.d != null) {
                        ctaList.add(nativeViewHolder.d);
                    } else {
                        ctaList.add(nativeViewHolder.a);
                    }
                }

                return ctaList;
            }

            /**
             * Destroys the SDK ad and nulls the field so the bidding and crawler suppliers report
             * absent. Each view reference is cleared after going to dce.a, so a second call does
             * nothing.
             */
            @Override
            protected void onDestroy() {

                if (umNativeAD != null) {
                    umNativeAD.destroy();
                    umNativeAD = null;
                }

                if (mBannerView != null) {
                    dce.a(mContext, mBannerView);
                    mBannerView = null;
                }

                if (mAdIconView != null) {
                    dce.a(mContext, mAdIconView);
                    mAdIconView = null;
                }
            }

            /**
             * Fills content fields only for a non-null ad. The ad type falls back to AD_TYPE_IMAGE
             * when A was never set, and the call-to-action label is always the fixed text given
             * here, never one from the SDK.
             */
            @Override
            public void setContentNative(UMNativeAD baseAd) {

                if (baseAd != null) {
                    cwy nativeAdType = (mBaseAdParameter.A != null) ? mBaseAdParameter.A
                            : cwy.AD_TYPE_IMAGE;
                    new cyl.a(this, mBaseAdParameter)
                            .b(false).a(true).a(nativeAdType).b(baseAd.getIconUrl())
                            .a(baseAd.getImageUrl())
                            .d(baseAd.getTitle())
                            .c("查看")
                            .e(baseAd.getContent())
                            .a();
                }
            }

            /**
             * Left empty: no dislike dialog is shown for this network.
             */
            @Override
            public void showDislikeDialog() {
                // nothing
            }

            @Override
            public Optional<Integer> getBiddingECPM() {
                // Reads the current ad through the supplier, so after onDestroy the answer
                // reflects the absent ad.
                return bidding.eCPM();
            }

            @Override
            public void onReceive(d.a result) {
                bidding.processBiddingResult(result, this);
            }

            /**
             * Expiry span of 1800000 ms, i.e. 30 minutes.
             */
            @Override
            public long getExpiredTime() {
                return 1800000L;
            }

            @Override
            public boolean isBiddingSupported() {
                return true;
            }
        }
    }

}
