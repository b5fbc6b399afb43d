/*
 * Adapts a mediation SDK's self-rendered native ads to the host ad framework. On loadAd, the outer
 * network class builds a NativeAdLoader, which checks SDK config, the placement and the tracked
 * Activity, requests ads and then reports either success or a coded failure. Each GMNativeAd it
 * returns is wrapped in a NativeAdHolder. The holder fills content fields through bindNativeAd,
 * and in onPrepare it wraps the host root view in a TTNativeAdView, builds media views by image
 * mode, binds view ids and registers click and impression callbacks. onDestroy releases the SDK ad
 * and clears image loads.
 */
package org.lorvaria.mediation.gromore.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import org.lorvaria.mediation.core.base.AdNetworkListener;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.GMAdEcpmInfo;
import com.bytedance.msdk.api.format.TTMediaView;
import com.bytedance.msdk.api.format.TTNativeAdView;
import com.bytedance.msdk.api.v2.GMAdDislike;
import com.bytedance.msdk.api.v2.GMDislikeCallback;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAd;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAdListener;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAdLoadCallback;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMUnifiedNativeAd;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMVideoListener;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMViewBinder;
import com.bytedance.msdk.api.v2.slot.GMAdOptionUtil;
import com.bytedance.msdk.api.v2.slot.GMAdSlotNative;
import com.bytedance.msdk.api.v2.slot.paltform.GMAdSlotGDTOption;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import story.presenter.MaterialType;
import story.presenter.AdType;
import story.presenter.AdConfigChecker;
import story.presenter.BaseNativeLoader;
import story.presenter.PlayableAd;
import story.presenter.AdLoadListener;
import story.presenter.AdParameter;
import story.presenter.CreativeViewHolder;
import story.presenter.ActivityTracker;
import story.presenter.AdErrorInfo;
import story.presenter.AdErrorCode;
import story.presenter.ScreenUtils;
import story.presenter.AdBlocker;
import story.presenter.GromoreBiddingHelper;
import story.presenter.GlideImageLoader2;
import story.presenter.ShowEventBuilder;
import story.presenter.AdInfo;
import story.presenter.ArrayUtil;
import story.presenter.ErrorMessageBuilder;
import story.presenter.AppContext;

import org.lorvaria.mediation.core.base.BaseCustomNetWork;
import org.lorvaria.mediation.core.base.BaseAdRequest;

/**
 * Network entry point. The loader field holds only the most recent loader, because each startLoad
 * replaces it.
 */
public class GroMoreNativeAd extends BaseCustomNetWork {
    private NativeAdLoader loader;

    /**
     * Gates every debug log in this file, including the per-ad bidding and ecpm dumps in the load
     * callback.
     */
    private static boolean debugEnabled;

    @Override
    public void loadAd(Context context, BaseAdRequest allianceAdParams, AdNetworkListener hulkAdRequestParams) {
        // Casts to the framework's concrete request and listener types, so passing any other
        // subclass throws ClassCastException here.
        startLoad(context, (AdParameter) allianceAdParams, (AdLoadListener) hulkAdRequestParams);
    }

    @Override
    public void init(Context context) {
        super.init(context);
        if (debugEnabled) {
            Log.d("Hulk.GroMoreNativeAd", "init ----- ");
        }
        // Initialisation is delegated to GroMoreInitHelper. NativeAdLoader.onHulkAdLoad calls it
        // again when config has not loaded and the helper reports it is not initialised.
        GroMoreInitHelper.init(context);
    }

    @Override
    public boolean isSupport() {
        if (debugEnabled) {
            Log.d("Hulk.GroMoreNativeAd", "NativeAd support ");
        }
        Class cls = null;
        try {
            // Probing by class name lets the host treat the adapter as unsupported when the SDK
            // classes are absent. Class.forName throws rather than returning null, and the
            // Throwable catch also covers linkage errors, so a missing SDK yields false.
            cls = Class.forName("com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAd");
            if (debugEnabled) {
                Log.d("Hulk.GroMoreNativeAd", "NativeAd support " + cls);
            }
            if (cls != null) {
                return true;
            }
        } catch (Throwable ignored) {
            if (debugEnabled) {
                Log.e("Hulk.GroMoreNativeAd", "NativeAd not support", ignored);
            }
        }
        return false;
    }

    @Override
    public void destroy() {

    }

    @Override
    public String getSourceParseTag() {
        // The parse tag "gmn" is also passed to the loader as its slotId, where it only prefixes
        // error messages. It matches the "gmn:" prefix put on SDK error codes.
        return "gmn";
    }

    @Override
    public String getSourceTag() {
        // The same "gm" key is what the loader passes to AdConfigChecker.isEnabled to pick the
        // download type.
        return "gm";
    }

    public void startLoad(Context context, AdParameter allianceAdParams, AdLoadListener hulkAdRequestParams) {
        // Creates a new loader for each call, with the request params and listener bound to it.
        // load() hands control to BaseNativeLoader, whose hooks NativeAdLoader implements below.
        this.loader = new NativeAdLoader(context, allianceAdParams, hulkAdRequestParams, getSourceParseTag());
        loader.load();
    }

    /**
     * Wraps one GMNativeAd for display. It remembers the image views it loads into so onDestroy
     * can clear them. As an EcpmInfoProvider, it lets GromoreBiddingHelper obtain the shown ecpm
     * at impression time through getShowEcpm2.
     */
    static class NativeAdHolder extends PlayableAd implements EcpmInfoProvider {
        private GMNativeAd nativeAd;
        private ImageView iconImageView;
        private ImageView mainImageView;
        /**
         * Holds the up to three image views built for multi-image ads. onDestroy clears these
         * views and sets the list to null.
         */
        private List<ImageView> imageViews = new ArrayList<>();

        public NativeAdHolder(Context context, BaseNativeLoader<GMNativeAd> loader, GMNativeAd nativeAd) {
            super(context, loader, nativeAd);
            this.nativeAd = nativeAd;
            setObserverState(true);
        }

        @Override
        public AdInfo getResolveAdData() {
            return mResolveAdData;
        }

        @Override
        public void setContentNative(Object object) {
            // The framework passes content as Object. Anything other than a GMNativeAd fails the
            // cast, and null returns early inside bindNativeAd.
            bindNativeAd((GMNativeAd) object);
        }

        @Override
        public String getPlacementId() {
            if (nativeAd == null) {
                return null;
            }
            // The id returned is the underlying network's rit id taken from the shown ecpm, not
            // the mediation placement used to load. It is null when the SDK has no ecpm info yet,
            // or after onDestroy.
            GMAdEcpmInfo adEcpmInfo = nativeAd.getShowEcpm();
            if (null != adEcpmInfo) {
                if (debugEnabled) {
                    Log.d("Hulk.GroMoreNativeAd", "getPlacementId =  " + adEcpmInfo.getAdNetworkRitId());
                }
                return adEcpmInfo.getAdNetworkRitId();
            }
            return null;
        }

        @Override
        protected void onPrepare(CreativeViewHolder creativeViewHolder, List nativeEventImpress) {
            if (debugEnabled) {
                Log.d("Hulk.GroMoreNativeAd", "onPrepare thread :" + Thread.currentThread().getName());
            }
            // The show call is reported before any checks. A destroyed or expired ad therefore
            // still counts as a show call; an expired one also sends the AdIsNotReady event below.
            notifyCallShowAd();

            if (nativeAd == null) {
                return;
            }
            // An ad that is no longer ready is not rendered. Instead, a FailedToShowAd event
            // flagged AdIsNotReady is sent, carrying the ad unit id and the position id.
            if (!nativeAd.isReady()) {
                if (debugEnabled) {
                    Log.d("Hulk.GroMoreNativeAd", "广告已经无效，建议重新请求");
                }

                ShowEventBuilder eventBuilder = new ShowEventBuilder();
                eventBuilder.setName("HulkGromoreNativeAd").setType("FailedToShowAd").
                        setText(mBaseAdParameter.adUnitId).setFromSource(mBaseAdParameter.adPositionId).setFlag("AdIsNotReady")
                        .toTask().send();

                return;
            }

            // All rendering below needs a host root view. Without one, nothing is bound, no
            // listener is set and registerView is never called.
            if (creativeViewHolder != null && creativeViewHolder.rootView != null) {
                // view 需要用 TTNativeAdView包裹才能展示
                if (!(creativeViewHolder.rootView instanceof TTNativeAdView)) {
                    // 如果已经装了TTNativeAdView 则直接使用
                    if (creativeViewHolder.rootView.getParent() != null && creativeViewHolder.rootView.getParent() instanceof TTNativeAdView) {
                        // If the host already placed its root inside a TTNativeAdView, that parent
                        // becomes the root used for binding and registration, so no second wrapper
                        // is created.
                        creativeViewHolder.rootView = (ViewGroup) creativeViewHolder.rootView.getParent();
                    } else {
                        // 未装TTNativeAdView 则取出原有子View
                        List<View> views = new ArrayList();
                        // Snapshots the children before detaching them, because the wrapper cannot
                        // adopt a view that still has a parent.
                        for (int i = 0; i < creativeViewHolder.rootView.getChildCount(); i++) {
                            views.add(creativeViewHolder.rootView.getChildAt(i));
                        }
                        // Detaching must happen before tnav.addView, since adding a view that
                        // already has a parent throws IllegalStateException.
                        creativeViewHolder.rootView.removeAllViews();
                        // 装 TTNativeAdView
                        TTNativeAdView tnav = new TTNativeAdView(getContext());
                        // 将第一个子View的布局参数赋予 TTNativeAdView
                        if (views.size() > 0) {
                            // The wrapper takes the first child's layout params, so a single-child
                            // layout keeps its size. For example, a child sized MATCH_PARENT by
                            // WRAP_CONTENT makes the wrapper MATCH_PARENT by WRAP_CONTENT. Every
                            // child is re-added with its own params.
                            tnav.setLayoutParams(views.get(0).getLayoutParams());
                        } else {
                            // An empty root gets a wrapper that fills it in both directions.
                            tnav.setLayoutParams(new ViewGroup.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.MATCH_PARENT));

                        }

                        // 将子View加入 TTNativeAdView
                        for (View view : views) {
                            tnav.addView(view);
                        }

                        // 将TTNativeAdView 放入原ViewGroup
                        creativeViewHolder.rootView.addView(tnav);
                        // The host holder is changed in place. From here on, rootView is the
                        // wrapper, and that wrapper is what registerView and the click list
                        // receive.
                        creativeViewHolder.rootView = tnav;
                    }
                }

                // Icon
                if (creativeViewHolder.iconImageView != null && !TextUtils.isEmpty(getIconImageUrl())) {
                    // Requires a non-empty getIconImageUrl() but loads the SDK ad's own icon url.
                    // The view is remembered so onDestroy can clear it through GlideImageLoader2.
                    String icon = nativeAd.getIconUrl();
                    if (icon != null) {
                        this.iconImageView = creativeViewHolder.iconImageView;
                        GlideImageLoader2.loadImage(getContext(), icon, creativeViewHolder.iconImageView);
                    }
                }

                // AdLogo
                if (creativeViewHolder.adLogoLayout != null && nativeAd.getAdLogoView() != null) {
                    // The SDK supplies its own logo view. It is detached from any earlier parent
                    // first, because a View can have only one parent; this matters when the same
                    // ad is prepared twice.
                    View adLogoView = nativeAd.getAdLogoView();
                    if (adLogoView.getParent() instanceof ViewGroup) {
                        ((ViewGroup) adLogoView.getParent()).removeView(adLogoView);
                    }
                    creativeViewHolder.adLogoLayout.addView(adLogoView);
                }

                // 交互区域
                GMViewBinder.Builder builder = new GMViewBinder.Builder(0);
                // 标题
                if (creativeViewHolder.titleView != null) {
                    // The binder maps SDK asset slots to host view ids, with 0 passed as the
                    // builder's layout id. Only slots whose host view exists are bound, and a view
                    // with no id contributes View.NO_ID.
                    builder.titleId(creativeViewHolder.titleView.getId());
                }
                // 描述
                if (creativeViewHolder.textView != null) {
                    builder.decriptionTextId(creativeViewHolder.textView.getId())
                            .sourceId(0)
                    ;
                }
                // 行动按钮
                if (creativeViewHolder.callToActionView != null) {
                    builder.callToActionId(creativeViewHolder.callToActionView.getId());
                }
                // AdLogo
                if (creativeViewHolder.adLogoLayout != null) {
                    builder.logoLayoutId(creativeViewHolder.adLogoLayout.getId());
                }

                // Icon
                if (creativeViewHolder.iconImageView != null) {
                    builder.iconImageId(creativeViewHolder.iconImageView.getId());
                }

                if (creativeViewHolder.mediaLayout != null) {
                    // The media container is emptied on every call, so repeated onPrepare calls do
                    // not stack media views.
                    creativeViewHolder.mediaLayout.removeAllViews();
                    if (debugEnabled) {
                        Log.e("Hulk.GroMoreNativeAd", "当前广告的类型是=" + nativeAd.getAdImageMode());
                    }
                    // Modes 2, 3 and 16 render one image, 4 renders up to three images, and 5 and
                    // 15 render a TTMediaView video. Any other mode leaves the media area empty,
                    // with no main image or media id bound.
                    if (nativeAd.getAdImageMode() == 2
                            ||
                            nativeAd.getAdImageMode() == 3
                            ||
                            nativeAd.getAdImageMode() == 16) {
                        //单图片
                        if (!TextUtils.isEmpty(nativeAd.getImageUrl())) {
                            // Skipped when the image url is empty, which leaves mainImageId
                            // unbound. The height follows fillParent: MATCH_PARENT when the host
                            // asks to fill, otherwise WRAP_CONTENT. generateViewId gives the
                            // binder a unique id.
                            mainImageView = new ImageView(creativeViewHolder.mediaLayout.getContext());
                            mainImageView.setId(View.generateViewId());
                            mainImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, creativeViewHolder.fillParent ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT);
                            mainImageView.setLayoutParams(layoutParams);
                            creativeViewHolder.mediaLayout.addView(mainImageView);
                            GlideImageLoader2.loadImage(getContext(), nativeAd.getImageUrl(), mainImageView);
                            builder.mainImageId(mainImageView.getId());
                        }
                    } else if (nativeAd.getAdImageMode() == 4) {
                        //多图片，最多展示三张
                        if (nativeAd.getImageList() != null && (nativeAd.getImageList().size() >= 0)) {
                            // All images sit in one LinearLayout row, which is horizontal by
                            // default, inside the media container.
                            LinearLayout linearLayout = new LinearLayout(creativeViewHolder.mediaLayout.getContext());
                            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, creativeViewHolder.fillParent ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT);
                            linearLayout.setLayoutParams(layoutParams);
                            creativeViewHolder.mediaLayout.addView(linearLayout);
                            // A width of 0 with weight 1 splits the row evenly. For example, five
                            // urls yield three equal columns of a third each, and two urls yield
                            // halves.
                            for (int i = 0; i < Math.min(3, nativeAd.getImageList().size()); i++) {
                                ImageView imageView = new ImageView(creativeViewHolder.mediaLayout.getContext());
                                imageView.setId(View.generateViewId());
                                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                                imageView.setLayoutParams(new LinearLayout.LayoutParams(0, creativeViewHolder.fillParent ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT, 1.0F));
                                linearLayout.addView(imageView);
                                GlideImageLoader2.loadImage(getContext(), nativeAd.getImageList().get(i), imageView);
                                imageViews.add(imageView);
                            }
                            // Only the first image's id is bound as the main image. With an empty
                            // list the row has no child and no main image id is set.
                            if (linearLayout.getChildAt(0) != null) {
                                builder.mainImageId(linearLayout.getChildAt(0).getId());
                            }
                        }
                    } else if (nativeAd.getAdImageMode() == 5
                            ||
                            nativeAd.getAdImageMode() == 15) {
                        // 视频
                        TTMediaView mMediaView = new TTMediaView(getContext());
                        // The SDK is pointed at this TTMediaView through mediaViewIdId, and the
                        // view takes the same fillParent height rule as the images.
                        mMediaView.setId(View.generateViewId());
                        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, creativeViewHolder.fillParent ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT);
                        mMediaView.setLayoutParams(layoutParams);
                        creativeViewHolder.mediaLayout.addView(mMediaView);
                        builder.mediaViewIdId(mMediaView.getId());

                        // Video events are only logged when debugEnabled is set; none of them is
                        // reported to the framework.
                        nativeAd.setVideoListener(new GMVideoListener() {
                            @Override
                            public void onVideoStart() {
                                if (debugEnabled) {
                                    Log.d("Hulk.GroMoreNativeAd", "onVideoStart");
                                }
                            }

                            @Override
                            public void onVideoPause() {
                                if (debugEnabled) {
                                    Log.d("Hulk.GroMoreNativeAd", "onVideoPause");
                                }

                            }

                            @Override
                            public void onVideoResume() {
                                if (debugEnabled) {
                                    Log.d("Hulk.GroMoreNativeAd", "onVideoResume");
                                }
                            }

                            @Override
                            public void onVideoCompleted() {
                                if (debugEnabled) {
                                    Log.d("Hulk.GroMoreNativeAd", "onVideoCompleted");
                                }
                            }

                            @Override
                            public void onVideoError(AdError adError) {
                                if (debugEnabled) {
                                    Log.d("Hulk.GroMoreNativeAd", "onVideoError");
                                }
                            }

                            @Override
                            public void onProgressUpdate(long current, long duration) {
                                if (debugEnabled) {
                                    Log.d("Hulk.GroMoreNativeAd", "onProgressUpdate");
                                }
                            }
                        });
                    } else {
                        //模版异常
                        if (debugEnabled) {
                            Log.e("Hulk.GroMoreNativeAd", "展示样式错误");
                        }
                    }
                }

                // title
                if (creativeViewHolder.titleView != null) {
                    // Title and description are written directly into the host views as well as
                    // bound by id. A null value leaves whatever text the host view already had.
                    TextView v = creativeViewHolder.titleView;
                    String name = nativeAd.getTitle();
                    if (v != null && name != null) {
                        v.setText(name);
                    }
                }

                // description
                if (creativeViewHolder.textView != null) {
                    TextView v = creativeViewHolder.textView;
                    String desc = nativeAd.getDescription();
                    if (v != null && desc != null) {
                        v.setText(desc);
                    }
                }

                // action button text
                if (creativeViewHolder.callToActionView != null) {
                    TextView v = creativeViewHolder.callToActionView;
                    // The interaction type picks the button label. Types 2 and 3 share one
                    // fallback label and 4 has another, each used only when the SDK action text is
                    // empty. Type 5 always gets a fixed label. Any other type hides the button,
                    // although it is still placed in the click list below.
                    int interactionType = nativeAd.getInteractionType();
                    switch (interactionType) {
                        case 2:
                        case 3:
                            v.setVisibility(View.VISIBLE);
                            v.setText(TextUtils.isEmpty(nativeAd.getActionText()) ? "查看详情" : nativeAd.getActionText());
                            break;
                        case 4:
                            v.setVisibility(View.VISIBLE);
                            v.setText(TextUtils.isEmpty(nativeAd.getActionText()) ? "立即下载" : nativeAd.getActionText());
                            break;
                        case 5:
                            v.setVisibility(View.VISIBLE);
                            v.setText("立即拨打");
                            break;
                        default:
                            v.setVisibility(View.GONE);
                            if (debugEnabled) {
                                Log.e("Hulk.GroMoreNativeAd", "交互类型异常");
                            }
                    }
                }

                // 点击与展示监听
                nativeAd.setNativeAdListener(new GMNativeAdListener() {
                    // SDK click callbacks are turned into framework click notifications.
                    @Override
                    public void onAdClick() {
                        if (debugEnabled) {
                            Log.d("Hulk.GroMoreNativeAd", "onAdClick 自渲染广告被点击");
                        }
                        notifyAdClicked();
                    }

                    @Override
                    public void onAdShow() {
                        if (debugEnabled) {
                            Log.d("Hulk.GroMoreNativeAd", "onAdShow 广告展示");
                        }
                        // The ecpm is filled into mBaseAdParameter before the impression is
                        // reported. This holder is passed as the provider, and its getShowEcpm2
                        // returns the SDK ad's shown ecpm.
                        GromoreBiddingHelper.fillEcpmInfo(mBaseAdParameter, NativeAdHolder.this);
                        notifyAdImpressed();
                    }
                });

                // Root, title, description, icon and media container go in the ordinary click
                // list, and the call-to-action button goes in a separate list. Because rootView is
                // now the wrapper, the whole ad area is in the first list.
                List<View> innerClickViews = new ArrayList<>();
                if (creativeViewHolder.rootView != null) {
                    innerClickViews.add(creativeViewHolder.rootView);
                }
                if (creativeViewHolder.titleView != null) {
                    innerClickViews.add(creativeViewHolder.titleView);
                }
                if (creativeViewHolder.textView != null) {
                    innerClickViews.add(creativeViewHolder.textView);
                }
                if (creativeViewHolder.iconImageView != null) {
                    innerClickViews.add(creativeViewHolder.iconImageView);
                }
                if (creativeViewHolder.mediaLayout != null) {
                    innerClickViews.add(creativeViewHolder.mediaLayout);
                }

                List<View> imadClick = new ArrayList<>();
                if (creativeViewHolder.callToActionView != null) {
                    imadClick.add(creativeViewHolder.callToActionView);
                }

                // registerView needs a live Activity, and the tracker hands back a weak reference,
                // so both the reference and its target are checked. Without an Activity the ad
                // stays unregistered, and a FailedToShowAd event flagged ActivityIsNull carries
                // the current stack trace.
                WeakReference<Activity> activityRef = ActivityTracker.getInstance().getActivity();
                if (activityRef != null && activityRef.get() != null) {
                    nativeAd.registerView(activityRef.get(), creativeViewHolder.rootView, innerClickViews, imadClick, builder.build());
                } else {
                    ShowEventBuilder eventBuilder = new ShowEventBuilder();
                    eventBuilder.setName("HulkGromoreNativeAd").setType("FailedToShowAd").setText(getStackTraceText()).
                            setContainer(mBaseAdParameter.adUnitId)
                            .setFromSource(mBaseAdParameter.adPositionId).setFlag("ActivityIsNull").toTask().send();
                }
            }
        }

        /**
         * Builds the text for the ActivityIsNull event: the current thread's stack as
         * Arrays.toString output, or an empty string when there is no stack.
         */
        private String getStackTraceText() {
            Thread thread = Thread.currentThread();
            if (thread == null) {
                return "";
            }

            StackTraceElement[] stackTraces = thread.getStackTrace();
            if (ArrayUtil.isEmpty(stackTraces)) {
                return "";
            }

            return Arrays.toString(stackTraces);
        }


        @Override
        public void onResume() {
            super.onResume();
            // Resume is forwarded only while the holder is alive. After onDestroy, nativeAd is
            // null, so the null check also covers that case.
            if (nativeAd != null && !isDestroyed()) {
                nativeAd.resume();
            }
        }

        @Override
        protected void onDestroy() {
            // Destroys the SDK ad and nulls the field. Afterwards getPlacementId, getShowEcpm2 and
            // showDislikeDialog return early, and onPrepare returns right after notifyCallShowAd.
            if (nativeAd != null) {
                nativeAd.destroy();
                nativeAd = null;
            }

            if (null != mainImageView) {
                // Each image view this holder loaded into is passed to
                // GlideImageLoader2.clearView, and then its reference is dropped.
                GlideImageLoader2.clearView(getContext(), mainImageView);
                mainImageView = null;
            }

            if (null != iconImageView) {
                GlideImageLoader2.clearView(getContext(), iconImageView);
                iconImageView = null;
            }

            if (null != imageViews) {
                for (ImageView iv : imageViews) {
                    GlideImageLoader2.clearView(getContext(), iv);
                }
                imageViews.clear();
                imageViews = null;
            }
        }

        /**
         * Fills the ad content from the loaded native ad.
         */
        public void bindNativeAd(GMNativeAd nativeAd) {
            if (nativeAd == null) {
                return;
            }

            // The material type defaults to image when the loader left it unset. The loader sets
            // it from the first loaded ad: video for image mode 5 or 15, otherwise image.
            MaterialType materialType = mBaseAdParameter.adMaterialType != null ? mBaseAdParameter.adMaterialType : MaterialType.AD_TYPE_IMAGE;

            PlayableAd.Builder content = new PlayableAd.Builder(this, mBaseAdParameter);
            // Only interaction type 4 gets the download-style label here; every other type gets
            // the view label, unlike the per-type button text chosen in onPrepare.
            content.setBanner(false)
                    .setSupportDislike(true)
                    .setMaterialType(materialType)
                    .setCallToAction(nativeAd.getInteractionType() == 4 ? "下载" : "查看")
                    .setIconUrl(nativeAd.getIconUrl())
                    .setImageUrl(nativeAd.getImageUrl())
                    .setTitle(nativeAd.getTitle())
                    .setDescription(nativeAd.getDescription())
                    .build();
        }

        @Override
        public void showDislikeDialog() {
            // No dialog is shown unless the ad exists and the SDK reports dislike support for it.
            // A live Activity is also needed to host the dialog.
            if (nativeAd == null || !nativeAd.hasDislike()) {
                return;
            }
            WeakReference<Activity> activityRef = ActivityTracker.getInstance().getActivity();
            if (activityRef == null || activityRef.get() == null) {
                return;
            }

            GMAdDislike adDislike = nativeAd.getDislikeDialog(activityRef.get());
            adDislike.setDislikeCallback(new GMDislikeCallback() {
                @Override
                public void onRefuse() {

                }

                @Override
                public void onShow() {

                }

                @Override
                public void onSelected(int position, String value) {
                    if (debugEnabled) {
                        Log.d("Hulk.GroMoreNativeAd", "dislike 点击 " + value);
                    }
                    // Only a selected reason is forwarded to the framework, through
                    // dislikeSelected. Refuse and show do nothing, and cancel only logs in debug
                    // mode.
                    dislikeSelected(position, value);
                }

                @Override
                public void onCancel() {
                    if (debugEnabled) {
                        Log.d("Hulk.GroMoreNativeAd", "dislike 点击了取消");
                    }
                }
            });
            adDislike.showDislikeDialog();
        }

        @Override
        public long getExpiredTime() {
            // A fixed expiry value, the same for every ad regardless of source network.
            return 1800000L;
        }

        @Override
        public GMAdEcpmInfo getShowEcpm2() {
            if (nativeAd != null) {
                return nativeAd.getShowEcpm();
            }
            return null;
        }

        @Override
        public boolean isShowReady() {
            // The holder counts as ready to show whenever it is not destroyed. SDK readiness
            // through isReady is checked later in onPrepare, which sends AdIsNotReady instead of
            // rendering.
            return !this.isDestroyed();
        }
    }

    /**
     * Runs one request. onHulkAdLoad checks preconditions, loadNativeAd builds the slot and calls
     * the SDK, and the callback ends in succeedList or fail. Successful responses become holders
     * in onHulkAdSucceed.
     */
    static class NativeAdLoader extends BaseNativeLoader {
        /**
         * Holds the source parse tag passed in by the network class, not a placement. It is only
         * used to prefix error text through ErrorMessageBuilder.format.
         */
        private final String slotId;
        /**
         * Kept as a field so the load callback can read the SDK's bidding and load-info lists.
         */
        private GMUnifiedNativeAd unifiedAd;

        public NativeAdLoader(Context context, AdParameter allianceAdRequestParams, AdLoadListener hulkAdRequest, String slotId) {
            super(context, allianceAdRequestParams, hulkAdRequest);
            this.slotId = slotId;
        }

        @Override
        public void onHulkAdLoad() {
            // Config must be loaded before any request. If the helper was never initialised it is
            // started now; in either case this attempt fails with AD_SDK_NOT_INIT, and a later
            // load can proceed once config has loaded.
            if (!GMMediationAdSdk.configLoadSuccess()) {
                if (!GroMoreInitHelper.isInitialized()) {
                    GroMoreInitHelper.init(mContext);
                } else {
                    if (debugEnabled) {
                        Log.d("Hulk.GroMoreNativeAd", "gromore configing");
                    }
                }
                AdErrorInfo errorInfo = new AdErrorInfo(AdErrorCode.AD_SDK_NOT_INIT.code,
                        AdErrorCode.AD_SDK_NOT_INIT.message);
                fail(errorInfo, errorInfo.code);
                return;
            }

            // placementId comes from the base loader. If it is null or empty, the load fails fast
            // with PLACEMENTID_EMPTY and no SDK request is made.
            if (TextUtils.isEmpty(placementId)) {
                AdErrorInfo errorInfo = new AdErrorInfo(AdErrorCode.PLACEMENTID_EMPTY.code,
                        AdErrorCode.PLACEMENTID_EMPTY.message);
                fail(errorInfo, errorInfo.code);
                return;
            }
            loadNativeAd(placementId);
        }

        @Override
        public void onHulkAdDestroy() {

        }

        @Override
        public boolean onHulkAdError(AdErrorInfo errorInfo) {
            return false;
        }

        private void loadNativeAd(String mCurrentAdId) {
            if (debugEnabled) {
                Log.d("Hulk.GroMoreNativeAd", "loadNativeAd : " + mCurrentAdId);
            }
            // The SDK ad object is created against the current Activity. If none is tracked, the
            // load fails with ACTIVITY_EMPTY before any request.
            WeakReference<Activity> activityRef = ActivityTracker.getInstance().getActivity();
            if (activityRef == null || activityRef.get() == null) {
                AdErrorInfo errorInfo = new AdErrorInfo(AdErrorCode.ACTIVITY_EMPTY.code, AdErrorCode.ACTIVITY_EMPTY.message);
                fail(errorInfo, errorInfo.code);
                return;
            }

            unifiedAd = new GMUnifiedNativeAd(activityRef.get(), mCurrentAdId);

            // Logo placement for one network's native ads: 40 by 13 dp converted to pixels and
            // pinned top-right. For example, at a density of 3.0 that gives 120 by 39 px.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    ScreenUtils.dp2px(activityRef.get().getApplicationContext(), 40.0F),
                    ScreenUtils.dp2px(activityRef.get().getApplicationContext(), 13.0F), Gravity.TOP | Gravity.RIGHT);
            GMAdSlotGDTOption.Builder gdtNativeBuilder = GMAdOptionUtil.getGMAdSlotGDTOption().setNativeAdLogoParams(layoutParams);

            // Requests 3 ads. The image size is the full screen width in pixels by 340. The
            // download type is 1 when AdConfigChecker enables the "gm" tag, otherwise 0.
            GMAdSlotNative adSlot = new GMAdSlotNative.Builder()
                    .setGMAdSlotBaiduOption(GMAdOptionUtil.getGMAdSlotBaiduOption().build())
                    .setGMAdSlotGDTOption(gdtNativeBuilder.build())
                    .setAdmobNativeAdOptions(GMAdOptionUtil.getAdmobNativeAdOptions())
                    .setAdStyleType(2)
                    .setImageAdSize((int) ScreenUtils.getScreenWidth(activityRef.get().getApplicationContext()), 340)
                    .setAdCount(3)
                    .setDownloadType(AdConfigChecker.getInstance(mContext)
                            .isEnabled("gm") ? 1 : 0)
                    .build();


            unifiedAd.loadAd(adSlot, new GMNativeAdLoadCallback() {
                @Override
                public void onAdLoaded(List<GMNativeAd> ads) {
                    // This block is diagnostics only: it logs the bidding tiers, the load-info
                    // list, and each ad's platform name, rit id and pre-ecpm.
                    if (debugEnabled) {
                        List<GMAdEcpmInfo> ecpmInfos = unifiedAd.getMultiBiddingEcpm();
                        if (ecpmInfos != null) {
                            for (GMAdEcpmInfo ecpmInfo : ecpmInfos) {
                                Log.e("Hulk.GroMoreNativeAd", "多阶+client相关信息 " +
                                        "AdNetworkPlatformId" + ecpmInfo.getAdNetworkPlatformId() + "  " +
                                        "AdNetworkRitId:" + ecpmInfo.getAdNetworkRitId() + "  " +
                                        "ReqBiddingType:" + ecpmInfo.getReqBiddingType() + "  " +
                                        "PreEcpm:" + ecpmInfo.getPreEcpm() + "  " +
                                        "LevelTag:" + ecpmInfo.getLevelTag() + "  " +
                                        "ErrorMsg:" + ecpmInfo.getErrorMsg());
                            }
                        }

                        if (unifiedAd != null) {
                            Log.d("Hulk.GroMoreNativeAd", "feed adLoadInfos: " + unifiedAd.getAdLoadInfoList().toString());
                        }

                        if (ads == null || ads.isEmpty()) {
                            Log.e("Hulk.GroMoreNativeAd", "on FeedAdLoaded: ad is null!");
                            return;
                        }

                        for (GMNativeAd ad : ads) {
                            GMAdEcpmInfo ecpm = ad.getShowEcpm();
                            if (ecpm == null) {
                                continue;
                            }

                            Log.e("Hulk.GroMoreNativeAd", "   ");
                            Log.e("Hulk.GroMoreNativeAd", "adNetworkPlatformName: " + ecpm.getAdNetworkPlatformName()
                                    + "   adNetworkRitId：" + ecpm.getAdNetworkRitId() + "   preEcpm: " + ecpm.getPreEcpm());
                        }
                    }

                    if (ads != null && ads.size() > 0) {
                        // The first ad alone decides the material type, pre-ecpm and platform code
                        // for the whole batch. Mode 5 or 15 marks video and anything else image;
                        // bindNativeAd reads this type later.
                        MaterialType adType = (ads.get(0).getAdImageMode() == 5 || ads.get(0).getAdImageMode() == 15) ? MaterialType.AD_TYPE_VIDEO : MaterialType.AD_TYPE_IMAGE;
                        if (mLoadAdBase != null) {
                            mLoadAdBase.adMaterialType = adType;
                        }

                        if (mLoadAdBase != null) {
                            GMAdEcpmInfo ecpm = ads.get(0).getShowEcpm();
                            if (ecpm != null) {
                                // preEcpm comes from the first ad's shown ecpm and is left
                                // unchanged when the SDK returns none.
                                mLoadAdBase.preEcpm = ecpm.getPreEcpm();
                            }
                        }

                        // The platform code may be absent, in which case orNull gives null, and
                        // that null is what both checks below receive.
                        String platformCode = (String) GroMoreInitHelper.platformCodeOf(ads.get(0)).orNull();
                        // A blocked or intercepted platform fails the whole batch with
                        // SENSITIVE_DEVICE_INTERCEPTION, even though ads were returned. The
                        // interception check is given this call site's name.
                        if (
                                AdBlocker.getInstance().isBlocked(platformCode)
                                        ||
                                        AdConfigChecker.getInstance(AppContext.getContext()).isIntercepted(platformCode, "GroMoreNativeAd#onAdLoaded")
                        ) {
                            AdErrorInfo errorInfo = new AdErrorInfo(AdErrorCode.SENSITIVE_DEVICE_INTERCEPTION.code, AdErrorCode.SENSITIVE_DEVICE_INTERCEPTION.message);
                            fail(errorInfo, ErrorMessageBuilder.format(slotId, "(" + errorInfo.code + "," + errorInfo.message + ")"));
                        } else {
                            succeedList(ads);
                        }

                    } else {
                        AdErrorInfo errorInfo = new AdErrorInfo(AdErrorCode.NETWORK_NO_FILL.code,
                                AdErrorCode.NETWORK_NO_FILL.message);
                        // A null or empty ad list fails as no fill, with the slot tag and a
                        // "(code,message)" pair as the error text.
                        fail(errorInfo, ErrorMessageBuilder.format(slotId, "(" + errorInfo.code + "," + errorInfo.message + ")"));
                    }


                }

                @Override
                public void onAdLoadedFail(AdError adError) {
                    if (debugEnabled) {
                        Log.e("Hulk.GroMoreNativeAd", "load feed ad error : " + adError.code + ", " + adError.message);

                        if (unifiedAd != null) {
                            Log.d("Hulk.GroMoreNativeAd", "feed adLoadInfos: " + unifiedAd.getAdLoadInfoList().toString());
                        }
                    }

                    // A null SDK error still fails the load, with AD_LOAD_FAIL and empty detail
                    // text.
                    if (adError == null) {
                        fail(new AdErrorInfo(AdErrorCode.AD_LOAD_FAIL.code, AdErrorCode.AD_LOAD_FAIL.message), "");
                        return;
                    }
                    // The SDK code is kept as a secondary code with a "gmn:" prefix, alongside the
                    // SDK message. For example, SDK code 20001 becomes "gmn:20001".
                    AdErrorInfo errorInfo = new AdErrorInfo(AdErrorCode.AD_LOAD_FAIL.code,
                            AdErrorCode.AD_LOAD_FAIL.message, "gmn:" + adError.code, adError.message);
                    fail(errorInfo, ErrorMessageBuilder.format(slotId, "(" + adError.code + "," + adError.message + ")"));
                }
            });


        }

        @Override
        public PlayableAd onHulkAdSucceed(Object response) {
            // Each successful GMNativeAd response is wrapped as a NativeAdHolder bound to this
            // loader.
            return toHolder((GMNativeAd) response);
        }

        public PlayableAd<GMNativeAd> toHolder(GMNativeAd result) {
            return new NativeAdHolder(mContext, this, result);
        }

        @Override
        public AdType onHulkAdStyle() {
            return AdType.TYPE_NATIVE;
        }
    }

}
