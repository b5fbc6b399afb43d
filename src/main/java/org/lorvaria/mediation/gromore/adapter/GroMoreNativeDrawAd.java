/*
 * Loads draw-style native ads through the GroMore mediation SDK and renders each one into a
 * caller-supplied view holder. A load starts at loadAd, which creates a DrawAdLoader and calls
 * load. onHulkAdLoad checks that the SDK config is ready and that a placement id is set, then
 * loadDrawAd requests one ad with the current Activity. On success the loader records the material
 * type and pre-ECPM, runs the block and config checks, and hands the list to succeedList.
 * onHulkAdSucceed wraps each GMDrawAd in a GroMoreDrawNativeAd, whose onPrepare builds the views
 * and registers them with the SDK. ActivityTracker supplies the Activity for loading, registering
 * and the dislike dialog, and the static debugEnabled flag gates every log call.
 */
package org.lorvaria.mediation.gromore.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import org.lorvaria.mediation.core.base.BaseAdRequest;
import org.lorvaria.mediation.core.base.AdNetworkListener;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.GMAdEcpmInfo;
import com.bytedance.msdk.api.format.TTMediaView;
import com.bytedance.msdk.api.format.TTNativeAdView;
import com.bytedance.msdk.api.v2.GMAdDislike;
import com.bytedance.msdk.api.v2.GMDislikeCallback;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.ad.draw.GMDrawAd;
import com.bytedance.msdk.api.v2.ad.draw.GMDrawAdListener;
import com.bytedance.msdk.api.v2.ad.draw.GMDrawAdLoadCallback;
import com.bytedance.msdk.api.v2.ad.draw.GMUnifiedDrawAd;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMVideoListener;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMViewBinder;
import com.bytedance.msdk.api.v2.slot.GMAdSlotDraw;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import story.presenter.BaseNativeLoader;
import story.presenter.AdConfigChecker;
import story.presenter.AdParameter;
import story.presenter.AdBlocker;
import story.presenter.AdErrorCode;
import story.presenter.AdErrorInfo;
import story.presenter.AdInfo;
import story.presenter.AdLoadListener;
import story.presenter.AdType;
import story.presenter.ActivityTracker;
import story.presenter.AppContext;
import story.presenter.ErrorMessageBuilder;
import story.presenter.GlideImageLoader2;
import story.presenter.GromoreBiddingHelper;
import story.presenter.MaterialType;
import story.presenter.CreativeViewHolder;
import story.presenter.PlayableAd;
import story.presenter.ShowEventBuilder;
import story.presenter.StackTraceUtils;

import org.lorvaria.mediation.core.base.BaseCustomNetWork;

/**
 * Network adapter for draw ads. isSupport probes for the SDK by reflection, init starts SDK setup,
 * and loadAd delegates each request to a new DrawAdLoader.
 */
public class GroMoreNativeDrawAd extends BaseCustomNetWork {

    /**
     * Holds the loader of the latest request; each startLoad replaces it, so only the most recent
     * loader is referenced here.
     */
    private DrawAdLoader loader;

    /**
     * Shared by the outer class and both nested classes; every log statement in this file checks
     * it first.
     */
    private static boolean debugEnabled;

    @Override
    public void loadAd(Context context, BaseAdRequest adImpl, AdNetworkListener extra) {
        // The casts assume the framework passes these specific subtypes; any other argument type
        // throws ClassCastException before anything loads.
        startLoad(context, (AdParameter) adImpl, (AdLoadListener) extra);
    }

    @Override
    public void init(Context context) {
        // Base initialisation runs first, then GroMoreInitHelper starts the SDK. onHulkAdLoad
        // later checks whether that setup has finished and fails the request if it has not.
        super.init(context);
        if (debugEnabled) {
            Log.d("Hulk.GroMoreDrawAd", "init ----- ");
        }
        GroMoreInitHelper.init(context);
    }

    @Override
    public boolean isSupport() {
        if (debugEnabled) {
            Log.d("Hulk.GroMoreDrawAd", "DrawAd isSupport invoke");
        }
        try {
            // Probes for the SDK's draw ad class. If the class is not on the classpath, forName
            // throws, and the catch below returns false instead of letting the app crash.
            Class<?> cls = Class.forName("com.bytedance.msdk.api.v2.ad.draw.GMDrawAd");
            if (debugEnabled) {
                Log.d("Hulk.GroMoreDrawAd", "DrawAd support " + cls);
            }
            if (cls != null) {
                return true;
            }
        } catch (Throwable e) {
            if (debugEnabled) {
                Log.e("Hulk.GroMoreDrawAd", "DrawAd not support", e);
            }
        }
        return false;
    }

    public void startLoad(Context context, AdParameter baseAdParameter, AdLoadListener adLoadListener) {
        // The parse tag, "gmd", goes to the loader, which uses it as the prefix of its failure
        // messages.
        loader = new DrawAdLoader(context, baseAdParameter, adLoadListener, getSourceParseTag());
        loader.load();
    }


    @Override
    public void destroy() {
    }

    @Override
    public String getSourceParseTag() {
        return "gmd";
    }

    @Override
    public String getSourceTag() {
        return "gm";
    }


    /**
     * Wraps one loaded GMDrawAd as a PlayableAd. It renders the ad into the caller's
     * CreativeViewHolder, forwards clicks, impressions and dislike choices, and exposes the ad's show
     * ECPM.
     */
    static class GroMoreDrawNativeAd extends PlayableAd implements EcpmInfoProvider {
        private ImageView mainImageView;
        private ImageView iconImageView;
        private List<ImageView> extraImageViews = new ArrayList<>();

        private GMDrawAd drawAd;

        public GroMoreDrawNativeAd(Context context, BaseNativeLoader<GMDrawAd> adLoader, GMDrawAd drawAdImpl) {
            super(context, adLoader, drawAdImpl);
            this.drawAd = drawAdImpl;
            setObserverState(true);
        }

        @Override
        public AdInfo getResolveAdData() {
            return mResolveAdData;
        }

        @Override
        public String getPlacementId() {
            // Returns the ad network's rit id from the show ECPM of the ad being shown, not the
            // GroMore placement id. It returns null when the ad is destroyed or no ECPM info is
            // available yet.
            if (drawAd != null) {
                GMAdEcpmInfo showEcpm = drawAd.getShowEcpm();
                if (showEcpm != null) {
                    if (GroMoreNativeDrawAd.debugEnabled) {
                        Log.d("Hulk.GroMoreDrawAd", "getPlacementId =  " + showEcpm.getAdNetworkRitId());
                    }
                    return showEcpm.getAdNetworkRitId();
                }
            }
            return null;
        }

        @Override
        public GMAdEcpmInfo getShowEcpm2() {
            // Supplies the ECPM for EcpmInfoProvider. onAdShow passes this object to
            // GromoreBiddingHelper.fillEcpmInfo, and it returns null once onDestroy has cleared
            // the ad.
            if (drawAd != null) {
                return drawAd.getShowEcpm();
            }
            return null;
        }

        @Override
        public long getExpiredTime() {
            // 30 * 60 * 1000 = 1,800,000 ms, so a loaded ad counts as expired after 30 minutes.
            return 30 * 60 * 1000;
        }

        @Override
        protected void onPrepare(CreativeViewHolder nativeAdViews, List list) {
            if (GroMoreNativeDrawAd.debugEnabled) {
                Log.d("Hulk.GroMoreDrawAd", "onPrepare thread :" + Thread.currentThread().getName());
            }
            // The show attempt is reported before any validity check, so it is recorded even when
            // one of the early returns below stops rendering.
            notifyCallShowAd();
            if (drawAd == null) {
                return;
            }
            //判断广告数据是否有效
            if (!drawAd.isReady()) {
                if (GroMoreNativeDrawAd.debugEnabled) {
                    Log.d("Hulk.GroMoreDrawAd", "广告已经无效，建议重新请求");
                }
                new ShowEventBuilder().setName("HulkGromoreDrawAd").setType("FailedToShowAd").setFromSource(mBaseAdParameter.adPositionId).setText(mBaseAdParameter.sessionId).setFlag("AdIsNotReady").toTask().send();
                return;
            }
            // Without a holder or container there is nothing to attach the ad to, so the method
            // returns with nothing bound.
            if (nativeAdViews == null
                    || nativeAdViews.container == null) {
                return;
            }

            // The container later passed to registerView is made a TTNativeAdView. If its parent
            // already is one, that parent is reused, so the holder is never wrapped twice.
            if (!(nativeAdViews.container instanceof TTNativeAdView)) {
                if (nativeAdViews.container.getParent() != null && nativeAdViews.container.getParent() instanceof TTNativeAdView) {
                    nativeAdViews.container = (ViewGroup) nativeAdViews.container.getParent();
                } else {
                    //创建 TTNativeAdView，并把容器原有的子 View 移入其中
                    List<View> list1 = new ArrayList<View>();
                    View view;
                    for (int i = 0; i < nativeAdViews.container.getChildCount(); i++) {
                        view = nativeAdViews.container.getChildAt(i);
                        list1.add(view);
                    }
                    nativeAdViews.container.removeAllViews();
                    TTNativeAdView nativeAdView = new TTNativeAdView(getContext());
                    // The wrapper copies the first child's layout params. For example, a single
                    // child sized MATCH_PARENT by 200 px makes the wrapper the same size, while an
                    // empty container gets MATCH_PARENT in both directions.
                    if (list1.size() > 0) {
                        nativeAdView.setLayoutParams(list1.get(0).getLayoutParams());
                    } else {
                        nativeAdView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    }
                    for (View view1 : list1) {
                        nativeAdView.addView(view1);
                    }
                    nativeAdViews.container.addView(nativeAdView);
                    // The holder now points at the wrapper, so every later step, and the caller's
                    // holder itself, use the wrapper as the container.
                    nativeAdViews.container = nativeAdView;
                }
            }

            //渲染图标
            if (nativeAdViews.iconView != null && !TextUtils.isEmpty(getIconImageUrl())) {
                String iconImgUrl = drawAd.getIconUrl();
                if (iconImgUrl != null) {
                    this.iconImageView = nativeAdViews.iconView;
                    GlideImageLoader2.loadImage(getContext(), iconImgUrl, nativeAdViews.iconView);
                }
            }

            //渲染广告 logo
            if (nativeAdViews.logoLayout != null && drawAd.getAdLogoView() != null) {
                View adLogoView = drawAd.getAdLogoView();
                // The SDK's logo view may still be attached from an earlier render. It is detached
                // first, because adding a View that already has a parent throws.
                if (adLogoView.getParent() instanceof ViewGroup) {
                    ((ViewGroup) adLogoView.getParent()).removeView(adLogoView);
                }
                nativeAdViews.logoLayout.addView(adLogoView);
            }

            //绑定各元素的 view id
            GMViewBinder.Builder builder = new GMViewBinder.Builder(0);
            if (nativeAdViews.titleView != null) {
                builder.titleId(nativeAdViews.titleView.getId());
            }
            if (nativeAdViews.descriptionView != null) {
                builder.decriptionTextId(nativeAdViews.descriptionView.getId());
                builder.sourceId(0);
            }
            if (nativeAdViews.actionView != null) {
                builder.callToActionId(nativeAdViews.actionView.getId());
            }
            if (nativeAdViews.logoLayout != null) {
                builder.logoLayoutId(nativeAdViews.logoLayout.getId());
            }
            if (nativeAdViews.iconView != null) {
                builder.iconImageId(nativeAdViews.iconView.getId());
            }
            //渲染图片或视频
            if (nativeAdViews.mediaLayout != null) {
                // Media from an earlier render is cleared, so calling onPrepare again does not
                // stack image or video views.
                nativeAdViews.mediaLayout.removeAllViews();
                if (GroMoreNativeDrawAd.debugEnabled) {
                    Log.e("Hulk.GroMoreDrawAd", "当前广告的类型是=" + drawAd.getAdImageMode());
                }
                // Modes 2, 3 and 16 render a single image, but only when the image URL is not
                // empty; otherwise no main image id is bound.
                if (drawAd.getAdImageMode() == 2 || drawAd.getAdImageMode() == 3
                        || drawAd.getAdImageMode() == 16) {
                    if (!TextUtils.isEmpty(drawAd.getImageUrl())) {
                        mainImageView = new ImageView(nativeAdViews.mediaLayout.getContext());
                        // Views created in code have no id, so a generated unique id is assigned
                        // to let the binder reference this view.
                        mainImageView.setId(View.generateViewId());
                        // 设置图片缩放方式为居中适应显示
                        mainImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        // 设置布局参数
                        int height = nativeAdViews.fillHeight ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
                        mainImageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                height));
                        // 把图片视图添加到广告父容器中
                        nativeAdViews.mediaLayout.addView(mainImageView);
                        GlideImageLoader2.loadImage(getContext(), drawAd.getImageUrl(), mainImageView);

                        builder.mainImageId(mainImageView.getId());
                    }
                } else if (drawAd.getAdImageMode() == 4) {
                    if (drawAd.getImageList() != null) {
                        if (drawAd.getImageList().size() >= 0) {
                            int height = nativeAdViews.fillHeight ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
                            LinearLayout linearLayout = new LinearLayout(nativeAdViews.mediaLayout.getContext());
                            linearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
                            nativeAdViews.mediaLayout.addView(linearLayout);

                            // At most three images are shown, each with width 0 and weight 1.0 so
                            // they share the row equally. Five URLs give three thirds and two URLs
                            // give two halves. An empty list leaves the row with no children, so
                            // no main image id is bound.
                            for (int i = 0; i < Math.min(3, drawAd.getImageList().size()); i++) {
                                ImageView imageView = new ImageView(nativeAdViews.mediaLayout.getContext());
                                imageView.setId(View.generateViewId());
                                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                                imageView.setLayoutParams(new LinearLayout.LayoutParams(0, height, 1.0f));
                                linearLayout.addView(imageView);
                                GlideImageLoader2.loadImage(getContext(), drawAd.getImageList().get(i), imageView);
                                extraImageViews.add(imageView);
                            }
                            // The first image's id doubles as the main image id in the binder.
                            if (linearLayout.getChildAt(0) != null) {
                                builder.mainImageId(linearLayout.getChildAt(0).getId());
                            }
                        }
                    }
                } else if (drawAd.getAdImageMode() == 5 || drawAd.getAdImageMode() == 15) {
                    // 创建 TTMediaView
                    TTMediaView mediaView = new TTMediaView(getContext());
                    mediaView.setId(View.generateViewId());
                    int height = nativeAdViews.fillHeight ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
                    mediaView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            height));
                    // 把媒体视图添加到父视图中
                    nativeAdViews.mediaLayout.addView(mediaView);
                    // 设置video view 视图到bind
                    builder.mediaViewIdId(mediaView.getId());
                    //如果有 video 则需要设置视频生命周期监听器
                    drawAd.setVideoListener(new GMVideoListener() {
                        @Override
                        public void onVideoStart() {
                            if (GroMoreNativeDrawAd.debugEnabled) {
                                Log.d("Hulk.GroMoreDrawAd", "onVideoStart");
                            }
                        }

                        @Override
                        public void onVideoPause() {
                            if (GroMoreNativeDrawAd.debugEnabled) {
                                Log.d("Hulk.GroMoreDrawAd", "onVideoPause");
                            }
                        }

                        @Override
                        public void onVideoResume() {
                            if (GroMoreNativeDrawAd.debugEnabled) {
                                Log.d("Hulk.GroMoreDrawAd", "onVideoResume");
                            }
                        }

                        @Override
                        public void onVideoCompleted() {
                            if (GroMoreNativeDrawAd.debugEnabled) {
                                Log.d("Hulk.GroMoreDrawAd", "onVideoCompleted");
                            }
                        }

                        @Override
                        public void onVideoError(AdError adError) {
                            if (GroMoreNativeDrawAd.debugEnabled) {
                                Log.d("Hulk.GroMoreDrawAd", "onVideoError");
                            }
                        }

                        @Override
                        public void onProgressUpdate(long l, long l1) {
                            if (GroMoreNativeDrawAd.debugEnabled) {
                                Log.d("Hulk.GroMoreDrawAd", "onProgressUpdate");
                            }
                        }
                    });
                } else {
                    if (GroMoreNativeDrawAd.debugEnabled) {
                        Log.e("Hulk.GroMoreDrawAd", "展示样式错误");
                    }
                }
            }
            if (nativeAdViews.titleView != null) {
                TextView titleView = nativeAdViews.titleView;
                // A null title or description from the ad leaves whatever text the view already
                // had.
                String title = drawAd.getTitle();
                if (titleView != null && title != null) {
                    titleView.setText(title);
                }
            }
            if (nativeAdViews.descriptionView != null) {
                TextView descriptionView = nativeAdViews.descriptionView;
                String description = drawAd.getDescription();
                if (descriptionView != null && description != null) {
                    descriptionView.setText(description);
                }
            }
            if (nativeAdViews.actionView != null) {
                TextView actionView = nativeAdViews.actionView;
                // Types 2 and 3 show the ad's action text, or a default label when it is empty.
                // Type 5 always shows a fixed label. Type 4 shows the action text, or a download
                // default when it is empty. Any other type hides the action view.
                int interactionType = drawAd.getInteractionType();
                if (interactionType == 2 || interactionType == 3) {
                    actionView.setVisibility(View.VISIBLE);
                    actionView.setText(TextUtils.isEmpty(drawAd.getActionText()) ? "查看详情" : drawAd.getActionText());
                } else if (interactionType == 5) {
                    actionView.setVisibility(View.VISIBLE);
                    actionView.setText("立即拨打");
                } else if (interactionType == 4) {
                    actionView.setVisibility(View.VISIBLE);
                    actionView.setText(TextUtils.isEmpty(drawAd.getActionText()) ? "立即下载" : drawAd.getActionText());
                } else {
                    actionView.setVisibility(View.GONE);
                    if (GroMoreNativeDrawAd.debugEnabled) {
                        Log.e("Hulk.GroMoreDrawAd", "交互类型异常");
                    }
                }
            }
            //设置监听
            drawAd.setDrawAdListener(new GMDrawAdListener() {
                @Override
                public void onAdClick() {
                    if (GroMoreNativeDrawAd.debugEnabled) {
                        Log.d("Hulk.GroMoreDrawAd", "onAdClick 自渲染广告被点击");
                    }
                    notifyAdClicked();
                }

                @Override
                public void onAdShow() {
                    if (GroMoreNativeDrawAd.debugEnabled) {
                        Log.d("Hulk.GroMoreDrawAd", "onAdShow 广告展示");
                    }
                    GromoreBiddingHelper.fillEcpmInfo(mBaseAdParameter,GroMoreDrawNativeAd.this);
                    notifyAdImpressed();
                }
            });
            //自渲染渲染时，需要把所有的可点击 View 都传进去,
            // nativeView 需要传入最大的可点击区域,
            // clickViews 内传入子可点击区域, creativeViews 内传入创意类区域。
            List<View> clickViews = new ArrayList();
            if (nativeAdViews.container != null) {
                clickViews.add(nativeAdViews.container);
            }
            if (nativeAdViews.titleView != null) {
                clickViews.add(nativeAdViews.titleView);
            }
            if (nativeAdViews.descriptionView != null) {
                clickViews.add(nativeAdViews.descriptionView);
            }
            if (nativeAdViews.iconView != null) {
                clickViews.add(nativeAdViews.iconView);
            }
            if (nativeAdViews.mediaLayout != null) {
                clickViews.add(nativeAdViews.mediaLayout);
            }

            List<View> creativeViews = new ArrayList<>();
            if (nativeAdViews.actionView != null) {
                creativeViews.add(nativeAdViews.actionView);
            }
            // registerView needs a live Activity. Without one, a failure event with the current
            // stack trace is sent and nothing is registered, so the listener set above never fires
            // for this render.
            WeakReference<Activity> activityRef = ActivityTracker.getInstance().getActivity();
            if (activityRef == null || activityRef.get() == null) {
                new ShowEventBuilder().setName("HulkGromoreDrawAd").setType("FailedToShowAd").setText(getStackTraceText()).setFromSource(mBaseAdParameter.adPositionId).setFlag("ActivityIsNull").toTask().send();
                return;
            }
            // Registration comes last, after every id is bound and the listener is set.
            drawAd.registerView(activityRef.get(), nativeAdViews.container, clickViews, creativeViews, builder.build());
        }

        /**
         * Builds the current thread's stack as text for the failure event, returning an empty
         * string when there are no frames.
         */
        private String getStackTraceText() {
            Thread thread = Thread.currentThread();
            if (thread == null) {
                return "";
            }
            StackTraceElement[] stackTraceElements = thread.getStackTrace();
            if (StackTraceUtils.isEmpty(stackTraceElements)) {
                return "";
            }
            return Arrays.toString(stackTraceElements);
        }

        @Override
        public void onResume() {
            super.onResume();
            // The SDK ad is resumed only while this wrapper is alive; after onDestroy drawAd is
            // null and the resume is skipped.
            if (drawAd != null && !isDestroyed()) {
                this.drawAd.resume();
            }
        }

        @Override
        protected void onDestroy() {
            // Each image view this class filled has its Glide request cleared before the
            // references are dropped, and the SDK ad is destroyed last. After this, onPrepare
            // returns early because drawAd is null.
            if (mainImageView != null) {
                GlideImageLoader2.clearView(getContext(), mainImageView);
                mainImageView = null;
            }
            if (iconImageView != null) {
                GlideImageLoader2.clearView(getContext(), iconImageView);
                iconImageView = null;
            }
            if (extraImageViews != null) {
                for (ImageView imageView : extraImageViews) {
                    GlideImageLoader2.clearView(getContext(), imageView);
                }
                extraImageViews.clear();
                extraImageViews = null;
            }
            if (drawAd != null) {
                drawAd.destroy();
                drawAd = null;
            }
        }

        /**
         * Copies the ad's title, description, icon and image into the base fields through
         * PlayableAd.Builder. The material type falls back to image when the parameter has none,
         * and the call to action is the download text only for interaction type 4. A null ad
         * changes nothing.
         */
        public void bindDrawAd(GMDrawAd drawAd) {
            if (drawAd != null) {
                MaterialType materialType = mBaseAdParameter.adMaterialType == null ? MaterialType.AD_TYPE_IMAGE : mBaseAdParameter.adMaterialType;
                new PlayableAd.Builder(this, mBaseAdParameter).
                        setAutoPlay(false).setVideoEnabled(true).
                        setMaterialType(materialType).setCallToAction(drawAd.getInteractionType() == 4 ? "下载" : "查看").
                        setIconUrl(drawAd.getIconUrl())
                        .setImageUrl(drawAd.getImageUrl())
                        .setTitle(drawAd.getTitle())
                        .setDescription(drawAd.getDescription())
                        .build();
            }
        }

        @Override
        public void setContentNative(Object nativeAd) {
            // The cast throws for any object that is not a GMDrawAd, while null passes through and
            // is ignored by bindDrawAd.
            bindDrawAd((GMDrawAd)nativeAd);
        }

        @Override
        public boolean isShowReady() {
            // Checks only whether this wrapper has been destroyed; whether the SDK ad is still
            // ready is checked later, in onPrepare.
            return !isDestroyed();
        }

        @Override
        public void showDislikeDialog() {
            // The dialog appears only when the ad offers dislike and an Activity is available;
            // otherwise the call silently does nothing.
            if (drawAd != null && drawAd.hasDislike()) {
                WeakReference<Activity> activityRef = ActivityTracker.getInstance().getActivity();
                if (activityRef != null && activityRef.get() != null) {
                    GMAdDislike dislikeDialog = drawAd.getDislikeDialog(activityRef.get());
                    dislikeDialog.setDislikeCallback(new GMDislikeCallback() {
                        @Override
                        public void onShow() {

                        }

                        @Override
                        public void onSelected(int position, String s) {
                            if (GroMoreNativeDrawAd.debugEnabled) {
                                Log.d("Hulk.GroMoreDrawAd", "dislike 点击 "+s);
                            }
                            // Only a selected reason reaches the base class through
                            // dislikeSelected; cancel only logs, and show and refuse do nothing.
                            dislikeSelected(position, s);
                        }

                        @Override
                        public void onCancel() {
                            if (GroMoreNativeDrawAd.debugEnabled) {
                                Log.d("Hulk.GroMoreDrawAd", "dislike 点击了取消");
                            }
                        }

                        @Override
                        public void onRefuse() {

                        }
                    });
                    dislikeDialog.showDislikeDialog();
                }
            }
        }
    }

    /**
     * Requests draw ads for one load. Every error path ends in fail with a coded AdErrorInfo, and
     * success ends in succeedList.
     */
    static class DrawAdLoader extends BaseNativeLoader {

        /**
         * Prefix for the failure messages built by ErrorMessageBuilder; the outer class passes its
         * parse tag, "gmd".
         */
        private final String sourceTag;

        public DrawAdLoader(Context context, AdParameter adParameter, AdLoadListener adLoadListener, String sourceTag) {
            super(context, adParameter, adLoadListener);
            this.sourceTag = sourceTag;
        }

        @Override
        public void onHulkAdDestroy() {

        }

        @Override
        public boolean onHulkAdError(AdErrorInfo error) {
            return false;
        }

        @Override
        public void onHulkAdLoad() {
            // If the SDK config has not loaded, initialisation is started when it never ran, and
            // this request fails with AD_SDK_NOT_INIT in either case. The load does not wait for
            // setup, so a later request has to retry.
            boolean configLoadSuccess = GMMediationAdSdk.configLoadSuccess();
            if (!configLoadSuccess) {
                if (!GroMoreInitHelper.isInitialized()) {
                    GroMoreInitHelper.init(mContext);
                } else {
                    if (GroMoreNativeDrawAd.debugEnabled) {
                        Log.d("Hulk.GroMoreDrawAd", "gromore configing");
                    }
                }
                AdErrorInfo error = new AdErrorInfo(AdErrorCode.AD_SDK_NOT_INIT.code, AdErrorCode.AD_SDK_NOT_INIT.message);
                fail(error, error.message);
                return;
            }
            // A null or empty placement id fails with PLACEMENTID_EMPTY before any SDK call.
            if (TextUtils.isEmpty(placementId)) {
                AdErrorInfo error = new AdErrorInfo(AdErrorCode.PLACEMENTID_EMPTY.code, AdErrorCode.PLACEMENTID_EMPTY.message);
                fail(error, error.message);
                return;
            }
            loadDrawAd(placementId);
        }

        @Override
        public AdType onHulkAdStyle() {
            return AdType.TYPE_NATIVE;
        }

        private void loadDrawAd(String placementId) {
            if (GroMoreNativeDrawAd.debugEnabled) {
                Log.d("Hulk.GroMoreDrawAd", "loadDrawAd : " + placementId);
            }
            // GMUnifiedDrawAd is built with the current Activity, so a missing Activity fails the
            // load with ACTIVITY_EMPTY.
            WeakReference<Activity> weakReference = ActivityTracker.getInstance().getActivity();
            if (weakReference == null || weakReference.get() == null) {
                AdErrorInfo error = new AdErrorInfo(AdErrorCode.ACTIVITY_EMPTY.code, AdErrorCode.ACTIVITY_EMPTY.message);
                fail(error, error.message);
                return;
            }
            final GMUnifiedDrawAd unifiedDrawAd = new GMUnifiedDrawAd(weakReference.get(), placementId);
            // The slot requests exactly one ad with a 600 by 600 image size and bid notification
            // turned on.
            GMAdSlotDraw unifiedDrawSlot = new GMAdSlotDraw.Builder().setImageAdSize(600, 600).setAdCount(1).setBidNotify(true).build();

            unifiedDrawAd.loadAd(unifiedDrawSlot, new GMDrawAdLoadCallback() {
                @Override
                public void onAdLoadSuccess(List<GMDrawAd> list) {
                    // This whole block only logs bidding and load details and has no effect on the
                    // result.
                    if (GroMoreNativeDrawAd.debugEnabled) {
                        List<GMAdEcpmInfo> ecpmInfo = unifiedDrawAd.getMultiBiddingEcpm();
                        if (ecpmInfo != null) {
                            for (GMAdEcpmInfo ecpm : ecpmInfo) {
                                Log.e("Hulk.GroMoreDrawAd", "***多阶+client相关信息*** AdNetworkPlatformId" + ecpm.getAdNetworkPlatformId() +
                                        "  AdNetworkRitId:" + ecpm.getAdNetworkRitId() + "  ReqBiddingType:" + ecpm.getReqBiddingType() +
                                        "  PreEcpm:" + ecpm.getPreEcpm() + "  LevelTag:" + ecpm.getLevelTag() + "  ErrorMsg:" + ecpm.getErrorMsg()
                                        + "  request_id:" + ecpm.getRequestId() + "  SdkName:" + ecpm.getAdNetworkPlatformName()
                                        + "  CustomSdkName:" + ecpm.getCustomAdNetworkPlatformName());
                            }
                        }
                        Log.d("Hulk.GroMoreDrawAd", "draw ad loadinfos: " + unifiedDrawAd.getAdLoadInfoList().toString());
                        if (list == null || list.isEmpty()) {
                            Log.e("Hulk.GroMoreDrawAd", "on draw: ad is null!");
                        } else {
                            for (GMDrawAd drawAd : list) {
                                if (drawAd.getShowEcpm() != null) {
                                    Log.e("Hulk.GroMoreDrawAd", "   ");
                                }
                            }
                        }
                    }
                    // Only the first ad sets the material type and the pre-ECPM. Modes 5 and 15
                    // count as video.
                    if (list != null && list.size() > 0) {
                        //给素材类型赋值
                        MaterialType material = (list.get(0).getAdImageMode() == 5 || list.get(0).getAdImageMode() == 15) ?
                                MaterialType.AD_TYPE_VIDEO :
                                MaterialType.AD_TYPE_IMAGE;
                        // If mLoadAdBase is null, the material type and pre-ECPM are not recorded,
                        // but the load still continues to the checks.
                        if (mLoadAdBase != null) {
                            mLoadAdBase.adMaterialType = material;
                            GMAdEcpmInfo showEcpm = list.get(0).getShowEcpm();
                            if (showEcpm != null) {
                                mLoadAdBase.preEcpm = showEcpm.getPreEcpm();
                            }
                        }

                        // Only the first ad's platform code is checked. The block list is
                        // consulted first and the config checker second, and either one ends the
                        // load with SENSITIVE_DEVICE_INTERCEPTION.
                        String platformCode = (String) GroMoreInitHelper.platformCodeOf(list.get(0)).orNull();
                        if (AdBlocker.getInstance().isBlocked(platformCode)) {
                            AdErrorInfo errorInfo = new AdErrorInfo(AdErrorCode.SENSITIVE_DEVICE_INTERCEPTION.code, AdErrorCode.SENSITIVE_DEVICE_INTERCEPTION.message);
                            fail(errorInfo, ErrorMessageBuilder.build(sourceTag, "(" + errorInfo.message + "," + errorInfo.detail + ")"));
                            return;
                        }
                        // A true result means the config checker stopped this ad; the label names
                        // the call site for the checker.
                        boolean interrupted = AdConfigChecker.getInstance(AppContext.getContext()).check(platformCode, "GroMoreNativeAd#onAdLoaded");
                        if (interrupted) {
                            AdErrorInfo errorInfo = new AdErrorInfo(AdErrorCode.SENSITIVE_DEVICE_INTERCEPTION.code, AdErrorCode.SENSITIVE_DEVICE_INTERCEPTION.message);
                            fail(errorInfo, ErrorMessageBuilder.build(sourceTag, "(" + errorInfo.message + "," + errorInfo.detail + ")"));
                            return;
                        }

                        // The whole list is handed on, although the material type, pre-ECPM and
                        // checks above were taken from the first ad only.
                        succeedList(list);
                    } else {
                        // A null or empty result list counts as no fill.
                        AdErrorInfo errorInfo = new AdErrorInfo(AdErrorCode.NETWORK_NO_FILL.code, AdErrorCode.NETWORK_NO_FILL.message);
                        fail(errorInfo, ErrorMessageBuilder.build(sourceTag, "(" + errorInfo.message + "," + errorInfo.detail + ")"));
                    }
                }

                @Override
                public void onAdLoadFail(AdError adError) {
                    if (GroMoreNativeDrawAd.debugEnabled) {
                        Log.e("Hulk.GroMoreDrawAd", "load draw ad error : " + adError.code + ", " + adError.message);
                        if (unifiedDrawAd != null) {
                            Log.d("Hulk.GroMoreDrawAd", "feed ad LoadInfos: " + unifiedDrawAd.getAdLoadInfoList().toString());
                        }
                    }
                    // Without an SDK error object the failure carries an empty message. Otherwise
                    // the SDK code, prefixed with "gmn:", and its message go into both the error
                    // info and the tagged failure text.
                    if (adError == null) {
                        fail(new AdErrorInfo(AdErrorCode.AD_LOAD_FAIL.code, AdErrorCode.AD_LOAD_FAIL.message), "");
                    } else {
                        AdErrorInfo error = new AdErrorInfo(AdErrorCode.AD_LOAD_FAIL.code, AdErrorCode.AD_LOAD_FAIL.message,
                                "gmn:" + adError.code, adError.message);
                        fail(error, ErrorMessageBuilder.build(sourceTag, "(" + adError.code + "," + adError.message + ")"));
                    }
                }
            });
        }

        @Override
        public PlayableAd<GMDrawAd> onHulkAdSucceed(Object o) {
            // The cast assumes the base loader passes one GMDrawAd per call; anything else throws
            // ClassCastException.
            return createNativeAd((GMDrawAd) o);
        }

        public PlayableAd<GMDrawAd> createNativeAd(GMDrawAd drawAd) {
            // Each wrapper keeps a reference to this loader, which the base class receives as its
            // adLoader.
            return new GroMoreDrawNativeAd(mContext, this, drawAd);
        }
    }

}
