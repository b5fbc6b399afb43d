/*
 * Adapts a native express ad source to the core mediation framework. loadAd hands each request to
 * a new GMNativeExpressLoader. The loader checks that the mediation config has loaded, that a
 * placement id is set and that an activity is alive, then builds a native slot that asks for three
 * ads. On load, the first ad of the batch sets the material type and pre-eCPM on mLoadAdBase, and
 * a blocked platform turns the whole result into a failure. onHulkAdSucceed wraps each loaded ad
 * in a GMNativeAdWrapper. The wrapper renders the express view into the caller's container in
 * onPrepare, forwards show, click and render-failure callbacks, and releases the SDK ad in
 * onDestroy.
 */
package org.lorvaria.mediation.gromore.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import org.lorvaria.mediation.core.base.BaseAdRequest;
import org.lorvaria.mediation.core.base.AdNetworkListener;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.GMAdEcpmInfo;
import com.bytedance.msdk.api.v2.GMDislikeCallback;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAd;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAdLoadCallback;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeExpressAdListener;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMUnifiedNativeAd;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMVideoListener;
import com.bytedance.msdk.api.v2.slot.GMAdOptionUtil;
import com.bytedance.msdk.api.v2.slot.GMAdSlotNative;
import com.bytedance.msdk.api.v2.slot.paltform.GMAdSlotGDTOption;

import java.lang.ref.WeakReference;
import java.util.List;

import story.presenter.AdBlocker;
import story.presenter.AdConfigChecker;
import story.presenter.AdErrorCode;
import story.presenter.AdErrorInfo;
import story.presenter.AdInfo;
import story.presenter.AdLoadListener;
import story.presenter.AdParameter;
import story.presenter.AdType;
import story.presenter.ActivityTracker;
import story.presenter.AppContext;
import story.presenter.BaseNativeLoader;
import story.presenter.ErrorMessageBuilder;
import story.presenter.GromoreBiddingHelper;
import story.presenter.MaterialType;
import story.presenter.PlayableAd;
import story.presenter.CreativeViewHolder;
import story.presenter.ShowEventBuilder;
import story.presenter.ViewUtils;

import org.lorvaria.mediation.core.base.BaseCustomNetWork;
import org.lorvaria.mediation.gromore.R;

/**
 * Network entry point that holds no per-request state, so destroy has nothing to release and each
 * load gets its own loader object.
 */
public class GroMoreNativeExpressAd extends BaseCustomNetWork {

    private static final String TAG = "Hulk.GroMoreNativeExpressAd";

    /**
     * Shared by the outer class and both nested classes. Every log call in the file checks it
     * first, so logging costs nothing while it is false.
     */
    private static boolean debugEnabled;

    @Override
    public void loadAd(Context context, BaseAdRequest loadParameter, AdNetworkListener loadListener) {
        // The casts assume the framework passes an AdParameter and an AdLoadListener. Any other
        // subtype throws ClassCastException here, before loading starts.
        startLoad(context, (AdParameter) loadParameter, (AdLoadListener) loadListener);
    }

    @Override
    public void init(Context context) {
        super.init(context);
        if (debugEnabled) Log.d(TAG, "init ----- ");
        // Runs the base init first, then SDK initialisation through GroMoreInitHelper.
        // onHulkAdLoad can also trigger this init later if the SDK was never initialised.
        GroMoreInitHelper.init(context);
    }

    @Override
    public boolean isSupport() {
        if (debugEnabled) Log.d(TAG, "NativeExpressAd support ");
        boolean result = false;
        Class<?> aClass;
        // Support is decided by whether the SDK's native ad class can be loaded. Catching
        // Throwable covers both ClassNotFoundException and linkage errors when the library is
        // absent, and reports false.
        try {
            aClass = Class.forName("com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAd");
            if (debugEnabled) Log.d(TAG, "NativeExpressAd support " + aClass);
        } catch (Throwable e) {
            if (debugEnabled) Log.e(TAG, "NativeAd not support", e);
            return false;
        }
        if (aClass != null) {
            result = true;
        }
        return result;
    }

    @Override
    public String getSourceTag() {
        if (debugEnabled) Log.d(TAG, "getSourceTag() ----- gm");
        // "gm" is the source tag. The same string is the key that loadPlacement passes to
        // AdConfigChecker.isEnabled to pick the download type.
        return "gm";
    }

    @Override
    public String getSourceParseTag() {
        if (debugEnabled) Log.d(TAG, "getSourceParseTag() ----- gmne");
        // The parse tag is handed to every loader and prefixes its error messages through
        // ErrorMessageBuilder.
        return "gmne";
    }


    public void startLoad(Context context, AdParameter adRequest, AdLoadListener adLoadListener) {
        // Each request gets a fresh loader, so concurrent requests never share a unifiedAd
        // instance.
        new GMNativeExpressLoader(context, adRequest, adLoadListener, getSourceParseTag()).load();
    }

    @Override
    public void destroy() {

    }

    static class GMNativeExpressLoader extends BaseNativeLoader {

        private final String sourceParseTag;
        /**
         * Set in loadPlacement and read again inside the load callbacks for debug bidding logs. A
         * second loadPlacement on the same loader would replace it.
         */
        private GMUnifiedNativeAd unifiedAd;

        GMNativeExpressLoader(Context context, AdParameter adRequest, AdLoadListener adLoadListener, String sourceParseTag) {
            super(context, adRequest, adLoadListener);
            this.sourceParseTag = sourceParseTag;
        }

        @Override
        public AdType onHulkAdStyle() {
            return AdType.TYPE_NATIVE;
        }

        @Override
        public void onHulkAdLoad() {
            // If the mediation config has not loaded, this request fails at once with
            // AD_SDK_NOT_INIT. Init is only started when the helper reports not initialised.
            // Either way the request is not retried here, so only a later request can succeed.
            if (!GMMediationAdSdk.configLoadSuccess()) {
                if (!GroMoreInitHelper.isInitialized()) {
                    GroMoreInitHelper.init(mContext);
                } else {
                    if (debugEnabled)
                        Log.d(TAG, "gromore configing");
                }

                AdErrorInfo adErrorInfo = new AdErrorInfo(AdErrorCode.AD_SDK_NOT_INIT.errorCode, AdErrorCode.AD_SDK_NOT_INIT.errorMessage);
                fail(adErrorInfo, adErrorInfo.errorCode);
                return;
            }
            // A null or empty placement id fails with PLACEMENTID_EMPTY before any activity lookup
            // or SDK object is created.
            if (TextUtils.isEmpty(this.placementId)) {
                AdErrorInfo adErrorInfo = new AdErrorInfo(AdErrorCode.PLACEMENTID_EMPTY.errorCode, AdErrorCode.PLACEMENTID_EMPTY.errorMessage);
                fail(adErrorInfo, adErrorInfo.errorCode);
                return;
            }
            loadPlacement(this.placementId);
        }

        private void loadPlacement(String placementId2) {
            WeakReference<Activity> weakActivity = ActivityTracker.getInstance().getActivity();
            // GMUnifiedNativeAd is built from an Activity. When the tracker holds none, or the
            // activity has been collected, the load fails with ACTIVITY_EMPTY.
            if (weakActivity == null || weakActivity.get() == null) {
                AdErrorInfo adErrorInfo = new AdErrorInfo(AdErrorCode.ACTIVITY_EMPTY.errorCode, AdErrorCode.ACTIVITY_EMPTY.errorMessage);
                fail(adErrorInfo, adErrorInfo.errorCode);
                return;
            }
            unifiedAd = new GMUnifiedNativeAd(weakActivity.get(), placementId2);

            // Sizes a 40 by 13 dp logo box anchored to the top right. Gravity.RIGHT and
            // Gravity.TOP share no bits, so adding them gives the same value as OR-ing them.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    ViewUtils.dp2px(weakActivity.get().getApplicationContext(), 40.0F), ViewUtils.dp2px(weakActivity.get().getApplicationContext(), 13.0F), Gravity.RIGHT + Gravity.TOP);
            GMAdSlotGDTOption.Builder gdtOptionBuilder = GMAdOptionUtil.getGMAdSlotGDTOption().setNativeAdLogoParams(layoutParams);
            // The slot asks for three ads with an image width of three quarters of the screen
            // width and a height of 0. For example, a 1080 px wide screen gives 1080 * 3 / 4 = 810
            // px.
            GMAdSlotNative.Builder builder = new GMAdSlotNative.Builder()
                    .setGMAdSlotBaiduOption(GMAdOptionUtil.getGMAdSlotBaiduOption().build())
                    .setGMAdSlotGDTOption(gdtOptionBuilder.build()).setAdmobNativeAdOptions(GMAdOptionUtil.getAdmobNativeAdOptions()).setAdStyleType(1)
                    .setImageAdSize(ViewUtils.getScreenWidth(mContext) * 3 / 4, 0)
                    .setAdCount(3);

            GMAdSlotNative adSlotNative = null;
            // Both branches build the same slot except for the download type. It is 1 when the
            // config checker reports "gm" enabled and 0 otherwise.
            if (AdConfigChecker.from(mContext).isEnabled("gm")) {
                builder.setDownloadType(1);
                adSlotNative = builder.build();
            } else {
                builder.setDownloadType(0);
                adSlotNative = builder.build();
            }

            // The anonymous callback captures the loader, so fail and succeedList below report
            // back through this loader's listener.
            unifiedAd.loadAd(adSlotNative, new GMNativeAdLoadCallback() {
                @Override
                public void onAdLoaded(List<GMNativeAd> ads) {
                    if (debugEnabled) {
                        // Debug-only diagnostics. They dump the multi-level bidding entries, the
                        // load info list and each ad's show eCPM, without changing the outcome
                        // below.
                        List<GMAdEcpmInfo> multiBiddingList = unifiedAd.getMultiBiddingEcpm();
                        if (multiBiddingList != null) {
                            for (GMAdEcpmInfo gmAdEcpmInfo : multiBiddingList) {
                                Log.e(TAG, "多阶+client相关信息 AdNetworkPlatformId" + gmAdEcpmInfo.getAdNetworkPlatformId() +
                                        "  AdNetworkRitId:" + gmAdEcpmInfo.getAdNetworkRitId()
                                        + "  ReqBiddingType:" + gmAdEcpmInfo.getReqBiddingType()
                                        + "  PreEcpm:" + gmAdEcpmInfo.getPreEcpm()
                                        + "  LevelTag:" + gmAdEcpmInfo.getLevelTag()
                                        + "  ErrorMsg:" + gmAdEcpmInfo.getErrorMsg());
                            }
                        }
                        if (unifiedAd != null) {
                            Log.d(TAG, "feed adLoadInfos: " + unifiedAd.getAdLoadInfoList().toString());
                        }

                        if (ads == null || ads.isEmpty()) {
                            Log.e(TAG, "on FeedAdLoaded: ad is null!");
                            return;
                        }
                        for (GMNativeAd ad : ads) {
                            GMAdEcpmInfo showEcpm = ad.getShowEcpm();
                            if (showEcpm != null) {
                                Log.e(TAG, "   ");
                                Log.e(TAG, "adNetworkPlatformName: " + showEcpm.getAdNetworkPlatformName() + "   adNetworkRitId：" + showEcpm.getAdNetworkRitId() + "   preEcpm: " + showEcpm.getPreEcpm());
                            }
                        }
                    }
                    // A non-empty list goes on to type detection and the block check. A null or
                    // empty list is reported as NETWORK_NO_FILL.
                    if (ads != null && ads.size() > 0) {

                        MaterialType adType;
                        // Only the first ad decides the material type for the batch: image modes 5
                        // and 15 count as video, any other mode as image.
                        if (ads.get(0).getAdImageMode() == 5 || ads.get(0).getAdImageMode() == 15) {
                            adType = MaterialType.AD_TYPE_VIDEO;
                        } else {
                            adType = MaterialType.AD_TYPE_IMAGE;
                        }

                        // mLoadAdBase may be null. In that case neither the material type nor the
                        // pre-eCPM is recorded, but loading still proceeds.
                        if (mLoadAdBase != null) {
                            mLoadAdBase.adMaterialType = adType;
                        }

                        if (mLoadAdBase != null) {
                            // The pre-eCPM comes from the first ad's show eCPM only. It stays
                            // unchanged when the SDK gives no eCPM info.
                            GMAdEcpmInfo showEcpm = ads.get(0).getShowEcpm();
                            if (showEcpm != null) {
                                mLoadAdBase.preEcpm = showEcpm.getPreEcpm();
                            }
                        }
                        //被屏蔽的平台不返回广告
                        String platform = (String) GroMoreInitHelper.platformCodeOf(ads.get(0)).orNull();
                        // The check runs once on the first ad's platform and rejects the whole
                        // batch, reporting SENSITIVE_DEVICE_INTERCEPTION instead of any ads. The
                        // second argument names this call site for the config checker.
                        if (AdBlocker.getInstance().isBlocked(platform) ||
                                AdConfigChecker.from(AppContext.getContext()).isBlocked(platform, "GroMoreNativeExpressAd#onAdLoaded")) {
                            AdErrorInfo errorInfo = new AdErrorInfo(AdErrorCode.SENSITIVE_DEVICE_INTERCEPTION.errorCode, AdErrorCode.SENSITIVE_DEVICE_INTERCEPTION.errorMessage);
                            // The message is the parse tag plus "(code,message)", built from the
                            // interception error.
                            fail(errorInfo, ErrorMessageBuilder.build(sourceParseTag, "(" + errorInfo.errorCode + "," + errorInfo.errorMessage + ")"));
                            return;
                        }
                        // Passes the whole list on. onHulkAdSucceed casts each item it receives to
                        // GMNativeAd.
                        succeedList(ads);
                    } else {
                        AdErrorInfo adErrorInfo = new AdErrorInfo(AdErrorCode.NETWORK_NO_FILL.errorCode, AdErrorCode.NETWORK_NO_FILL.errorMessage);
                        fail(adErrorInfo, ErrorMessageBuilder.build(sourceParseTag, "(" + adErrorInfo.errorCode + "," + adErrorInfo.errorMessage + ")"));
                    }
                }

                @Override
                public void onAdLoadedFail(AdError adError) {
                    if (debugEnabled) {
                        Log.e(TAG, "load feed ad error : " + adError.code + ", " + adError.message);
                        if (unifiedAd != null) {
                            Log.d(TAG, "feed adLoadInfos: " + unifiedAd.getAdLoadInfoList().toString());
                        }
                    }
                    // A null error still fails with AD_LOAD_FAIL, but with an empty detail
                    // message.
                    if (adError == null) {
                        fail(new AdErrorInfo(AdErrorCode.AD_LOAD_FAIL.errorCode, AdErrorCode.AD_LOAD_FAIL.errorMessage), "");
                        return;
                    }
                    // Keeps the SDK's own code as "gmne:" plus the code, next to the SDK message,
                    // so the original reason is not lost behind AD_LOAD_FAIL.
                    AdErrorInfo errorInfo = new AdErrorInfo(AdErrorCode.AD_LOAD_FAIL.errorCode, AdErrorCode.AD_LOAD_FAIL.errorMessage, "gmne:" + adError.code, adError.message);
                    fail(errorInfo, ErrorMessageBuilder.build(sourceParseTag, "(" + adError.code + "," + adError.message + ")"));
                }
            });
        }

        @Override
        public void onHulkAdDestroy() {

        }

        @Override
        public PlayableAd onHulkAdSucceed(Object t) {
            // The object must be a GMNativeAd from the load callback; anything else throws
            // ClassCastException.
            return createAdWrapper((GMNativeAd) t);
        }

        public PlayableAd<GMNativeAd> createAdWrapper(GMNativeAd unifiedAd) {
            return new GMNativeAdWrapper(mContext, this, unifiedAd);
        }

        @Override
        public boolean onHulkAdError(AdErrorInfo adErrorInfo) {
            return false;
        }
    }


    /**
     * Owns one loaded GMNativeAd and its context until onDestroy clears both. It implements
     * EcpmInfoProvider so GromoreBiddingHelper can read this ad's show eCPM on impression.
     */
    static class GMNativeAdWrapper extends PlayableAd implements EcpmInfoProvider {

        private GMNativeAd nativeAd;
        private Context context;

        public GMNativeAdWrapper(Context context, BaseNativeLoader baseNativeLoader, GMNativeAd unifiedNativeAd) {
            super(context, baseNativeLoader, unifiedNativeAd);
            nativeAd = unifiedNativeAd;
            this.context = context;
        }

        @Override
        public void setContentNative(Object object) {
            // The framework passes the raw ad object here; binding fills the ad info from its
            // title, description, icon, image and interaction type.
            bindAdInfo((GMNativeAd) object);
        }

        @Override
        public GMAdEcpmInfo getShowEcpm2() {
            // Returns null once the wrapper is destroyed or when the SDK has no show eCPM.
            if (nativeAd != null) {
                return nativeAd.getShowEcpm();
            }
            return null;
        }

        @Override
        public AdInfo getResolveAdData() {
            return mResolveAdData;
        }

        @Override
        protected void onDestroy() {
            if (debugEnabled) {
                Log.d(TAG, "onDestroy");
            }
            // Destroys the SDK ad once and drops the reference. After that, getShowEcpm2 and
            // getPlacementId return null and onPrepare returns early.
            if (nativeAd != null) {
                nativeAd.destroy();
                nativeAd = null;
            }
            context = null;
        }

        @Override
        public long getExpiredTime() {
            // A loaded ad is treated as expired 1800 * 1000 = 1,800,000 ms, or 30 minutes, after
            // loading.
            return 1800 * 1000L;
        }

        @Override
        public boolean isShowReady() {
            // Readiness only means the wrapper is not destroyed. The SDK's own isReady is checked
            // later, in onPrepare.
            return !isDestroyed();
        }

        @Override
        public void showDislikeDialog() {

        }

        @Override
        protected void onPrepare(CreativeViewHolder prepareParams, List list) {

            if (debugEnabled) {
                Log.d(TAG, "onPrepare thread :" + Thread.currentThread().getName());
            }

            // The show call is reported before any checks. It therefore counts even when the ad is
            // destroyed, not ready, or the container is missing.
            notifyCallShowAd();

            if (nativeAd == null) {
                return;
            }
            // A stale ad sends a FailedToShowAd event flagged AdIsNotReady and stops without
            // rendering or attaching listeners.
            if (!nativeAd.isReady()) {
                if (debugEnabled) {
                    Log.d(TAG, "广告已经无效，建议重新请求");
                }
                new ShowEventBuilder()
                        .setName("HulkGromoreNativeExpressAd")
                        .setType("FailedToShowAd")
                        .setFromSource(mBaseAdParameter.source)
                        .setContainer(mBaseAdParameter.container)
                        .setFlag("AdIsNotReady")
                        .toTask().send();
                return;
            }

            if (prepareParams == null || prepareParams.container == null) {
                return;
            }
            // Hides child 0 and removes child 1 if present, then makes the container visible. A
            // successful render later replaces all children anyway.
            if (prepareParams.container.getChildAt(0) != null) {
                prepareParams.container.getChildAt(0).setVisibility(View.GONE);
            }

            if (prepareParams.container.getChildAt(1) != null) {
                prepareParams.container.removeViewAt(1);
            }
            if (prepareParams.container.getVisibility() != View.VISIBLE) {
                prepareParams.container.setVisibility(View.VISIBLE);
            }


            // A dislike callback is attached only when the ad supports dislike and a tracked
            // activity is still alive. A selection is forwarded to dislikeSelected with the SDK's
            // position and text.
            if (nativeAd.hasDislike()) {
                WeakReference<Activity> weakA = ActivityTracker.getInstance().getActivity();
                if (weakA != null && weakA.get() != null) {
                    nativeAd.setDislikeCallback(weakA.get(), new GMDislikeCallback() {
                        @Override
                        public void onShow() {

                        }

                        @Override
                        public void onSelected(int position, String s) {
                            if (debugEnabled) {
                                Log.d(TAG, "点击 " + s);
                            }
                            dislikeSelected(position, s);
                        }

                        @Override
                        public void onCancel() {

                            if (debugEnabled) {
                                Log.d(TAG, "dislike 点击了取消");
                            }
                        }

                        @Override
                        public void onRefuse() {

                        }
                    });
                }
            }

            // Listeners are attached before render() at the end of this method, so the render
            // outcome reaches them.
            nativeAd.setNativeAdListener(new GMNativeExpressAdListener() {
                @Override
                public void onRenderSuccess(float width, float height) {

                    if (debugEnabled) {
                        Log.d(TAG, "onRenderSuccess");
                    }

                    try {

                        LayoutInflater inflater = LayoutInflater.from(context);
                        // Inflated with attachToRoot false so the layout takes the container's
                        // layout params without being added twice. Then it replaces every existing
                        // child.
                        View unifiedLayout = inflater.inflate(R.layout.listitem_ad_native_express, prepareParams.container, false);

                        prepareParams.container.removeAllViews();
                        prepareParams.container.addView(unifiedLayout);

                        ViewGroup feedContainer = (ViewGroup) unifiedLayout.findViewById(R.id.iv_listitem_express);

                        if (feedContainer != null) {

                            View feedView = nativeAd.getExpressView();
                            int feedWidth;
                            // -1 and -2 equal MATCH_PARENT and WRAP_CONTENT, and in that case the
                            // view fills the width. Any other reported size uses three quarters of
                            // the screen width, matching the slot's image width; a 1440 px screen
                            // gives 1080.
                            if (width == -1 && height == -2) {
                                feedWidth = ViewGroup.LayoutParams.MATCH_PARENT;
                            } else {
                                feedWidth = ViewUtils.getScreenWidth(context) * 3 / 4;
                            }

                            if (feedView != null) {
                                // The express view is detached from any earlier parent first,
                                // because addView throws IllegalStateException for a view that
                                // already has one.
                                ViewUtils.removeFromParent(feedView);

                                FrameLayout.LayoutParams layoutParams;
                                layoutParams = new FrameLayout.LayoutParams(feedWidth, ViewGroup.LayoutParams.WRAP_CONTENT);

                                layoutParams.gravity = Gravity.CENTER;

                                feedContainer.removeAllViews();
                                feedContainer.addView(feedView, layoutParams);
                            }
                        }


                    } catch (Exception e) {
                        // Layout failures are swallowed, so a broken layout leaves the container
                        // as it is and only logs in debug mode.
                        if (debugEnabled) {
                            Log.d(TAG, "onPrepare Exception = " + e.toString());
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onRenderFail(View view, String s, int i) {
                    if (debugEnabled) Log.d(TAG, "onRenderFail   code=" + i + ",msg=" + s);
                    // A render failure is reported as an impression result with the SDK code and
                    // "expose failed", not as a click or load error.
                    notifyAdImpressed(i, "expose failed");
                }

                @Override
                public void onAdShow() {
                    if (debugEnabled) {
                        Log.d(TAG, "onAdShow");
                    }
                    // The eCPM info is filled into the parameters from this wrapper before the
                    // impression is notified, so impression handling sees it.
                    GromoreBiddingHelper.fillEcpmInfo(mBaseAdParameter, GMNativeAdWrapper.this);
                    notifyAdImpressed();
                }

                @Override
                public void onAdClick() {
                    if (debugEnabled) {
                        Log.d(TAG, "onAdClick");
                    }
                    notifyAdClicked();
                }
            });

            // The video callbacks only log; none of them changes wrapper state or notifies the
            // framework.
            nativeAd.setVideoListener(new GMVideoListener() {
                @Override
                public void onVideoStart() {
                    if (debugEnabled) {
                        Log.d(TAG, "onVideoStart");
                    }
                }

                @Override
                public void onVideoPause() {
                    if (debugEnabled) {
                        Log.d(TAG, "onVideoPause");
                    }
                }

                @Override
                public void onVideoResume() {
                    if (debugEnabled) {
                        Log.d(TAG, "onVideoResume");
                    }
                }

                @Override
                public void onVideoCompleted() {
                    if (debugEnabled) {
                        Log.d(TAG, "onVideoCompleted");
                    }
                }

                @Override
                public void onVideoError(AdError adError) {
                    if (debugEnabled) {
                        Log.d(TAG, "onVideoError");
                    }
                }

                @Override
                public void onProgressUpdate(long current, long duration) {
                    if (debugEnabled) {
                        Log.d(TAG, "onProgressUpdate");
                    }
                }
            });
            // Rendering reports back through onRenderSuccess or onRenderFail on the listener set
            // above.
            nativeAd.render();
        }

        public void bindAdInfo(GMNativeAd unifiedAd) {
            if (unifiedAd != null) {

                MaterialType adType = null;
                // Uses the material type recorded at load time, falling back to image when the
                // loader did not set one.
                if (mBaseAdParameter.adMaterialType != null) {
                    adType = mBaseAdParameter.adMaterialType;
                } else {
                    adType = MaterialType.AD_TYPE_IMAGE;
                }

                new PlayableAd.Builder(this, mBaseAdParameter)
                        .setSkipPreload(false).setAutoPlay(true)
                        .setMaterialType(adType)
                        .setCallToAction(unifiedAd.getInteractionType() == 4 ? "下载" : "查看")
                        .setIconUrl(unifiedAd.getIconUrl())
                        .setImageUrl(unifiedAd.getImageUrl())
                        .setTitle(unifiedAd.getTitle())
                        .setDescription(unifiedAd.getDescription())
                        .build();
            }
        }

        @Override
        public String getPlacementId() {
            // Reports the network rit id from the show eCPM, not the requested placement id. It
            // returns null after destroy or when no eCPM info exists.
            if (nativeAd != null) {
                GMAdEcpmInfo showEcpm = nativeAd.getShowEcpm();
                if (showEcpm != null) {
                    if (debugEnabled) Log.d(TAG, "getPlacementId =  " + showEcpm.getAdNetworkRitId());
                    return showEcpm.getAdNetworkRitId();
                }
            }
            return null;
        }

    }
}
