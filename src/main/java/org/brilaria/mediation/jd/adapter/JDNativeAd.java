/*
 * Adapts JD feed ads to the mediation framework. JDNativeLoader checks SDK init, the placement id
 * and the current Activity, then requests a feed ad through JadNative.loadFeedAd and treats any
 * response without a first material item as a failure. Each successful JadNativeAd is wrapped in a
 * JDStaticNativeAd. Its setContentNative copies the first item's title, description and first
 * image URL into the framework's builder. Its onPrepare fills the caller's view holder, loads the
 * main image and logo, and registers click and dislike views with the SDK, whose listener then
 * forwards clicks, closes and visibility to the framework's notify methods.
 */
package org.brilaria.mediation.jd.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.common.base.Optional;
import com.jd.ad.sdk.JadNative;
import com.jd.ad.sdk.core.an.JadMaterialData;
import com.jd.ad.sdk.core.an.JadNativeAd;
import com.jd.ad.sdk.core.an.JadNativeAdCallback;
import com.jd.ad.sdk.core.an.JadNativeAdInteractionListener;
import com.jd.ad.sdk.model.JadNativeSlot;
import com.jd.ad.sdk.model.error.JadError;
import com.jd.ad.sdk.model.error.JadErrorBuilder;

import java.lang.ref.WeakReference;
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
import liq.cyz;
import liq.czb;
import liq.czg;
import liq.czl;
import liq.dce;
import liq.ddi;
import liq.ddp;

import org.lorvaria.mediation.core.base.BaseCustomNetWork;

public class JDNativeAd extends BaseCustomNetWork<cyp, cym> {

    private static final String TAG = "Hulk.JDNativeAd";

    private static final boolean DEBUG = false;



    /**
     * Only the loader from the latest loadAd call is kept, so destroy reaches that one.
     */
    private JDNativeLoader jdNativeLoader;

    @Override
    public void init(Context context) {
        super.init(context);
        JDInitHelper.init(context);
    }


    @Override
    public boolean isSupport() {
        // Support means the JadNative class can be loaded; any Throwable yields false.
        try {
            Class c = Class.forName("com.jd.ad.sdk.JadNative");
            return c != null ? true : false;
        } catch (Throwable e) {

        }
        return false;

    }

    @Override
    public void destroy() {
        if (jdNativeLoader != null) {
            jdNativeLoader.destroy();
        }
    }

    @Override
    public void loadAd(Context context, cyp adParameter, cym adListener) {
        // getSourceParseTag, "jdn", becomes the loader's sourceTypeTag, which goes to ddp.a in
        // failure reports.
        jdNativeLoader = new JDNativeLoader(context, adParameter, adListener, getSourceParseTag());
        jdNativeLoader.load();
    }

    @Override
    public String getSourceParseTag() {
        return "jdn";
    }

    @Override
    public String getSourceTag() {
        return "jd";
    }

    static class JDNativeLoader extends cyi<JadNativeAd> {

        private final String sourceTypeTag;

        public JDNativeLoader(Context baseAdParameter, cyp baseNativeAdParameter, cym baseNativeAdListener, String sourceTypeTag) {
            super(baseAdParameter, baseNativeAdParameter, baseNativeAdListener);
            this.sourceTypeTag = sourceTypeTag;
        }


        @Override
        public void onHulkAdLoad() {
            // If the SDK is not ready, this request fails with AD_SDK_NOT_INIT, while the init
            // call prepares the SDK for a later attempt.
            if (!JDInitHelper.getInitStatus()) {
                JDInitHelper.init(mContext);

                czb nativeAdError = new czb(czg.AD_SDK_NOT_INIT.ct,
                        czg.AD_SDK_NOT_INIT.cs);
                fail(nativeAdError, nativeAdError.a);
                return;

            }
            if (TextUtils.isEmpty(placementId)) {
                czb nativeAdError = new czb(czg.PLACEMENTID_EMPTY.ct,
                        czg.PLACEMENTID_EMPTY.cs);
                fail(nativeAdError, nativeAdError.a);
                return;
            }
            loadNativeAd(placementId);
        }

        private void loadNativeAd(String mPlacementId) {
            // Unlike the interstitial, a feed request needs a current Activity before it is sent;
            // without one, the load fails with ACTIVITY_EMPTY.
            WeakReference<Activity> topActivity = cyz.a().getActivity();
            if (topActivity == null || topActivity.get() == null) {
                czb nativeAdError = new czb(czg.ACTIVITY_EMPTY.ct,
                        czg.ACTIVITY_EMPTY.cs);
                fail(nativeAdError, nativeAdError.a);
                return;
            }
            // Image height keeps a 360:237 ratio to the width; for example, a width of 1080 gives
            // 1080 / 360 * 237 = 711.
            JadNativeSlot slot = new JadNativeSlot.Builder()
                    .setPlacementId(mPlacementId)
                    .setImageSize(czl.b(mContext), czl.b(mContext) / 360f * 237f)// 期望的广告尺寸，单位PX
                    .build();
            //2.调用loadFeedAd进行广告请求
            JadNative.getInstance().loadFeedAd(mContext, slot, new JadNativeAdCallback() {
                @Override
                public void nativeAdDidLoad(JadNativeAd nativeAd) {
                    if (nativeAd != null) {
                        nativeAd.getJadExtra().getPrice();
                    }
                    // A null ad, a null or empty data list, or a null first item is sent to
                    // nativeAdDidFail with code -1, so only ads with a usable first item reach
                    // succeed.
                    if (nativeAd == null || nativeAd.getDataList() == null || nativeAd.getDataList().isEmpty() || nativeAd.getDataList().get(0) == null) {
                        nativeAdDidFail(nativeAd, JadErrorBuilder.buildError(-1, "load ad is empty"));
                        return;
                    }
                    succeed(nativeAd);
                }

                @Override
                public void nativeAdDidFail(JadNativeAd ad, JadError error) {
                    czb nativeAdError = new czb(czg.AD_LOAD_FAIL.ct,
                            czg.AD_LOAD_FAIL.cs);
                    // A null error still fails the request, but with an empty detail string
                    // instead of the (code,message) pair.
                    if (error == null) {
                        fail(nativeAdError, ddp.a(sourceTypeTag, ""));
                        return;
                    }
                    fail(nativeAdError, ddp.a(sourceTypeTag, "(" + error.getCode() + "," + error.getMessage() + ")"));
                }
            });


        }

        @Override
        public cyl<JadNativeAd> onHulkAdSucceed(JadNativeAd jadNativeAd) {
            // Each success creates a new JDStaticNativeAd around the returned JadNativeAd, with
            // this loader as its owner.
            return new JDStaticNativeAd(mContext, this, jadNativeAd);
        }

        @Override
        public boolean onHulkAdError(czb adError) {
            return false;
        }

        @Override
        public cxa onHulkAdStyle() {
            return cxa.TYPE_NATIVE;
        }

        /**
         * Nothing to release here, since the loader keeps no reference to the loaded ad.
         */
        @Override
        public void onHulkAdDestroy() {

        }
    }

    static class JDStaticNativeAd extends cyl<JadNativeAd> {

        private JadNativeAd mNativeAd;
        /**
         * Remembered so onDestroy can pass the same view back to dce.a and then drop it.
         */
        private ImageView mAdIconView;

        public JDStaticNativeAd(Context context, cyi<JadNativeAd> hulkExpressAdLoader, JadNativeAd nativeAd) {
            super(context, hulkExpressAdLoader, nativeAd);
            this.mNativeAd = nativeAd;
            setObserverState(true);
        }

        @Override
        protected void onPrepare(cyq nativeViewHolder, List<View> clickViewList) {
            // This is reported before any null check, so it fires even when nothing ends up bound.
            notifyCallShowAd();
            if (nativeViewHolder == null || mNativeAd == null) {
                return;
            }
            // Without the root view, nothing is bound or registered, since registerNativeView
            // takes it as the ad container.
            if (nativeViewHolder.a == null) {
                return;
            }
            // The main image URL, not a separate icon, is loaded into .h whenever that URL is
            // non-empty.
            if (nativeViewHolder.h != null && !TextUtils.isEmpty(getMainImageUrl())) {
                mAdIconView = nativeViewHolder.h;
                dce.a(getContext(), getMainImageUrl(), nativeViewHolder.h);
            }
            // The logo is the bitmap from the static JadNativeAd.getLogo, and it replaces any
            // existing children of .e.
            if (nativeViewHolder.e != null && JadNativeAd.getLogo() != null) {
                ImageView iHasImageView = new ImageView(getContext());
                iHasImageView.setImageBitmap(JadNativeAd.getLogo());
                nativeViewHolder.e.removeAllViews();
                nativeViewHolder.e.addView(iHasImageView);
            }
            if (nativeViewHolder.g != null) {
                nativeViewHolder.g.removeAllViews();
                // When .l is true, the inner layout and image fill the container in both
                // directions; otherwise their height wraps the content.
                ViewGroup.LayoutParams params = nativeViewHolder.l
                        ? new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                        : new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                LinearLayout mainLayout = new LinearLayout(nativeViewHolder.g.getContext());

                mainLayout.setLayoutParams(params);
                nativeViewHolder.g.addView(mainLayout);
                ImageView imageView = new ImageView(nativeViewHolder.g.getContext());
                imageView.setId(View.generateViewId());
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // Width 0 with weight 1 lets the image take all the horizontal space of the
                // default horizontal LinearLayout.
                LinearLayout.LayoutParams imageLayout =
                        new LinearLayout.LayoutParams(
                                0, (nativeViewHolder.l
                                ? ViewGroup.LayoutParams.MATCH_PARENT
                                : ViewGroup.LayoutParams.WRAP_CONTENT),
                                1);
                imageView.setLayoutParams(imageLayout);
                mainLayout.addView(imageView);
                dce.a((getContext()), getMainImageUrl(), imageView);
            }
            if (nativeViewHolder.b != null && !TextUtils.isEmpty(getTitle())) {
                nativeViewHolder.b.setText(getTitle());
            }
            if (nativeViewHolder.c != null && !TextUtils.isEmpty(getText())) {
                nativeViewHolder.c.setText(getText());
            }
            // Without a current Activity, the texts and images stay bound but the view is never
            // registered, so no clicks, closes or impressions are forwarded.
            WeakReference<Activity> topActivity = cyz.a().getActivity();
            if (topActivity == null || topActivity.get() == null) {
                return;
            }
            // Caller views come first, then those chosen by setCTAViews; a view in both lists
            // appears twice.
            List<View> clickViews = new ArrayList<>();
            if (!ddi.a(clickViewList))
                clickViews.addAll(clickViewList);
            clickViews.addAll(setCTAViews(nativeViewHolder));
            List<View> dislikeViews = new ArrayList<>();
            // nativeViewHolder.o is added even when it is null.
            dislikeViews.add(nativeViewHolder.o);
            mNativeAd.registerNativeView(topActivity.get(), nativeViewHolder.a, clickViews, dislikeViews, new JadNativeAdInteractionListener() {
                @Override
                public void nativeAdDidClick(JadNativeAd nativeAd, View view) {
                    notifyAdClicked();
                }

                @Override
                public void nativeAdDidClose(JadNativeAd nativeAd, View view) {
                    notifyAdDismissed();
                }

                @Override
                public void nativeAdBecomeVisible(JadNativeAd nativeAd) {
                    notifyAdImpressed();
                }
            });
        }

        /**
         * Chooses clickable views from the lists returned by cxv.a(getContext()). The per-area
         * rules apply only when a() contains mBaseAdParameter.n and isDownLoadAd is true; then
         * each non-null holder view whose cyn key appears in b() is added. Otherwise only .d is
         * added, or the root .a if .d is null.
         */
        private List<View> setCTAViews(cyq nativeViewHolder) {
            List<View> clickViews = new ArrayList<>();
            boolean isAllListEmpty = TextUtils.isEmpty(cxv.a(getContext()).d());//为空全部区域能点击,不空下载类广告可点击
            // Starts equal to isAllListEmpty, so an empty d() string lets the per-area rules apply
            // to every ad. Because d() is a String, contains is a substring test: if d() is "x,y"
            // and b_3 is "y", the result is true.
            boolean isDownLoadAd = isAllListEmpty;
            if (!isAllListEmpty && mBaseAdParameter != null && cxv.a(getContext()).d().contains(mBaseAdParameter.b_3)) {
                isDownLoadAd = true;
            }
            // With mBaseAdParameter null, this test is false and the else branch picks .d or .a.
            if (mBaseAdParameter != null && cxv.a(getContext()).a().contains(mBaseAdParameter.n) && isDownLoadAd) {
                //这段逻辑用于区分点击区域
                if (nativeViewHolder.a != null && cxv.a(getContext()).b().contains(cyn.a)) {
                    clickViews.add(nativeViewHolder.a);
                }
                if (nativeViewHolder.g != null && cxv.a(getContext()).b().contains(cyn.b)) {
                    clickViews.add(nativeViewHolder.g);
                }
                if (nativeViewHolder.h != null && cxv.a(getContext()).b().contains(cyn.c)) {
                    clickViews.add(nativeViewHolder.h);
                }
                if (nativeViewHolder.b != null & cxv.a(getContext()).b().contains(cyn.d)) {
                    clickViews.add(nativeViewHolder.b);
                }
                if (nativeViewHolder.c != null & cxv.a(getContext()).b().contains(cyn.e)) {
                    clickViews.add(nativeViewHolder.c);
                }
                if (nativeViewHolder.d != null & cxv.a(getContext()).b().contains(cyn.f)) {
                    clickViews.add(nativeViewHolder.d);
                }
            } else {
                if (nativeViewHolder.d != null) {
                    clickViews.add(nativeViewHolder.d);
                } else {
                    // .a is added even if it is null whenever .d is null.
                    clickViews.add(nativeViewHolder.a);
                }
            }
            return clickViews;
        }

        @Override
        public void onResume() {
            super.onResume();
            if (mNativeAd != null) {
                isDestroyed();
            }
        }

        @Override
        public void showDislikeDialog() {
        }

        @Override
        protected void onDestroy() {
            // Only the view that received the main image in onPrepare is handed back to dce.a, and
            // the field is cleared so a repeat call does nothing.
            if (mAdIconView != null) {
                dce.a((getContext()), mAdIconView);
                mAdIconView = null;
            }
        }

        @Override
        public void setContentNative(JadNativeAd jadNativeAd) {
            // Repeats the loader's emptiness check, so an ad without a usable first item leaves
            // all content unset.
            if (jadNativeAd == null || jadNativeAd.getDataList() == null || jadNativeAd.getDataList().isEmpty() || jadNativeAd.getDataList().get(0) == null) {
                return;
            }
            JadMaterialData mNativePrResponse = jadNativeAd.getDataList().get(0);

            // Falls back to AD_TYPE_IMAGE when the parameter carries no ad type.
            cwy adType = (mBaseAdParameter.A != null) ? mBaseAdParameter.A : cwy.AD_TYPE_IMAGE;
            String mainImageUrl = "";
            // Only the first image URL is used. With no images, the URL stays empty: onPrepare
            // then skips .h, but still calls dce.a with it for the new ImageView in .g.
            if (mNativePrResponse.getAdImages() != null && !mNativePrResponse.getAdImages().isEmpty()) {
                mainImageUrl = mNativePrResponse.getAdImages().get(0);
            }
            // The chain passes the fixed values false, true, "查看" and "" together with adType, the
            // image URL, the title and the description, and the final a() ends it.
            new cyl.a(this, mBaseAdParameter).b(false).a(true).a(adType).c("查看").b("").a(mainImageUrl)
                    .d(mNativePrResponse.getAdTitle()).e(mNativePrResponse.getAdDescription()).a();
        }

        @Override
        protected cxz<?> getAdvertiserCrawler() {
            // The supplier reads mNativeAd when the crawler asks and wraps a null as an absent
            // Optional.
            return new AdvertiserCrawlers.JDNativeAdCrawler(() -> Optional.fromNullable(this.mNativeAd));
        }

        @Override
        public long getExpiredTime() {
            // 30 * 60 * 1000 = 1,800,000 ms, which is 30 minutes, the same as the interstitial.
            return 30 * 60 * 1000;
        }

    }
}
