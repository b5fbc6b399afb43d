/*
 * Adapts the com.jd.ad.sdk banner to the BaseCustomNetWork mediation contract. loadAd creates a
 * JDBannerExpressAdLoader, which checks SDK initialisation, the placement id and a live Activity,
 * then builds a JadBanner whose listener turns load and render failures into fail calls and a
 * rendered View into succeed(view). When onHulkAdSucceed receives that View it wraps it in a
 * JDStaticBannerExpressAd and makes the wrapper the listener delegate, so click, exposure and
 * dismiss events reach the wrapper only after that point. The wrapper puts the View into the host
 * container in onPrepare and supplies a banner crawler over the same JadBanner.
 */
package org.brilaria.mediation.jd.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.google.common.base.Optional;
import com.jd.ad.sdk.imp.JadListener;
import com.jd.ad.sdk.imp.banner.JadBanner;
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
import liq.ddo;
import liq.ddp;

import org.lorvaria.mediation.core.base.BaseCustomNetWork;

public class JDBannerExpressAd extends BaseCustomNetWork<cyp, cym> {
  private static final String TAG = "Hulk.JDBannerExpressAd";
  /**
   * Every log call in this file is gated on this flag.
   */
  private static boolean DEBUG = false;

  /**
   * Set only by loadAd; destroy() dereferences it directly, so loadAd must have run first.
   */
  private JDBannerExpressAdLoader jdBannerExpressAdLoader;

  @Override
  public void init(Context context) {
    super.init(context);
    if (DEBUG) Log.d(TAG, "init ----- ");
    // Starts SDK initialisation early; onHulkAdLoad checks JDInitHelper's status again before each
    // load.
    JDInitHelper.init(context);
  }

  /**
   * Support depends only on whether the JadBanner class can be loaded; any Throwable, linkage
   * errors included, yields false.
   */
  @Override
  public boolean isSupport() {
    if (DEBUG) Log.d(TAG, "JDBannerExpressAd support ");
    try {
      Class<?> c = Class.forName("com.jd.ad.sdk.imp.banner.JadBanner");
      if (DEBUG) Log.d(TAG, "JDBannerExpressAd support " + c);
      return c != null;
    } catch (Throwable ignore) {
      if (DEBUG) Log.e(TAG, "JDBannerExpressAd not support", ignore);
    }
    return false;
  }

  @Override
  public String getSourceTag() {
    if (DEBUG) Log.d(TAG, "getSourceTag() ----- jd");
    return "jd";
  }

  /**
   * The parse tag "jdbe" is handed to the loader as sourceTypeTag and passed to ddp.a with every
   * SDK failure detail.
   */
  @Override
  public String getSourceParseTag() {
    if (DEBUG) Log.d(TAG, "getSourceParseTag() ----- jdne");
    return "jdbe";
  }

  @Override
  public void destroy() {
    jdBannerExpressAdLoader.destroy();
  }

  /**
   * A new loader is built per request; load() is inherited from cyi.
   */
  @Override
  public void loadAd(Context context, cyp customAdapter, cym adapterListener) {
    jdBannerExpressAdLoader = new JDBannerExpressAdLoader(context, customAdapter, adapterListener, getSourceParseTag());
    jdBannerExpressAdLoader.load();
  }

  static class JDBannerExpressAdLoader extends cyi<View> {
    private final String sourceTypeTag;
    private JadBanner mJadBanner;
    /**
     * Null until onHulkAdSucceed runs; the SDK listener forwards click, exposure and dismiss
     * events here, so any that arrive earlier are dropped.
     */
    private JadListener jadListenerDelegate;

    JDBannerExpressAdLoader(Context context, cyp customAdapter,
          cym adapterListener, String sourceTypeTag) {
      super(context, customAdapter, adapterListener);
      this.sourceTypeTag = sourceTypeTag;
    }

    @Override
    public void onHulkAdLoad() {
      // When the SDK is not initialised, initialisation is started again but this request still
      // fails with AD_SDK_NOT_INIT; only a later request can pass this check.
      if (!JDInitHelper.getInitStatus()) {
        JDInitHelper.init(mContext);
        czb error = new czb(czg.AD_SDK_NOT_INIT.ct, czg.AD_SDK_NOT_INIT.cs);
        fail(error, error.a);
        return;
      }

      // placementId comes from the cyi base; a null or empty id fails with PLACEMENTID_EMPTY
      // before the Activity check.
      if (TextUtils.isEmpty(placementId)) {
        czb error = new czb(czg.PLACEMENTID_EMPTY.ct, czg.PLACEMENTID_EMPTY.cs);
        fail(error, error.a);
        return;
      }
      loadBannerAd(placementId);
    }

    private void loadBannerAd(String placementId) {
      if (DEBUG) Log.d(TAG, "loadBannerAd : " + placementId);
      // Fails with ACTIVITY_EMPTY when getActivity() returns null or its weak reference has been
      // cleared; the banner itself is still built with mContext.
      WeakReference<Activity> activityWeakReference = cyz.a().getActivity();
      if (activityWeakReference == null || activityWeakReference.get() == null) {
        czb error = new czb(czg.ACTIVITY_EMPTY.ct, czg.ACTIVITY_EMPTY.cs);
        fail(error, error.a);
        return;
      }
      // The height is always half the width value from czl.b(mContext): a width of 1080 gives a
      // height of 540.0. The close control is left visible.
      final JadPlacementParams params = new JadPlacementParams.Builder()
              .setPlacementId(placementId)
              .setSize(czl.b(mContext), czl.b(mContext) / 2.0F)
              .setCloseHide(false)
              .build();
      // Stored before loadAd() so the callbacks, onHulkAdSucceed and onHulkAdDestroy can reach it.
      mJadBanner = new JadBanner(mContext, params, new JadListener() {
        @Override
        public void onAdLoadSuccess() {
          // Load success alone does not complete the request; only onAdRenderSuccess calls
          // succeed.
          if(DEBUG) Log.e(TAG, "JadBanner Load Success");
          if(mJadBanner!=null && mJadBanner.getJadExtra()!=null && DEBUG)
            Log.e(TAG, "FeedAd Load price is " + mJadBanner.getJadExtra().getPrice());
        }

        @Override
        public void onAdLoadFailed(int code, String message) {
          if (DEBUG)
            Log.e(TAG, "JadFeed AD onAdLoadFailed [" + code + ", " + message + "]");
          // SDK异常，banner加载失败
          czb error = new czb(czg.AD_LOAD_FAIL.ct, czg.AD_LOAD_FAIL.cs);
          // Load failures report AD_LOAD_FAIL and render failures below report UNSPECIFIED; both
          // pass the SDK detail to ddp.a as "(code,message)", for example "(20001,timeout)".
          JDBannerExpressAdLoader.this.fail(error, ddp.a(sourceTypeTag, "(" + code + "," + message + ")"));
        }

        @Override
        public void onAdRenderSuccess(View view) {
          if (DEBUG) Log.e(TAG, "JadFeed AD onAdRenderSuccess");
          succeed(view);
        }

        @Override
        public void onAdRenderFailed(int code, String message) {
          if (DEBUG)
            Log.e(TAG, "JadFeed AD onAdRenderFailed [\" + code + \", \" + error + \"]");
          czb error = new czb(czg.UNSPECIFIED.ct, czg.UNSPECIFIED.cs);
          JDBannerExpressAdLoader.this.fail(error, ddp.a(sourceTypeTag, "(" + code + "," + message + ")"));
        }

        @Override
        public void onAdClicked() {
          if (DEBUG) Log.e(TAG, "JadFeed AD onAdClicked]");
          if(jadListenerDelegate!=null)
            jadListenerDelegate.onAdClicked();
        }

        @Override
        public void onAdExposure() {
          if (DEBUG) Log.e(TAG, "JadFeed AD onAdExposure");
          if(jadListenerDelegate!=null)
            jadListenerDelegate.onAdExposure();
        }

        @Override
        public void onAdDismissed() {
          if (DEBUG) Log.e(TAG, "JadFeed AD onAdDismissed");
          if(jadListenerDelegate!=null)
            jadListenerDelegate.onAdDismissed();
        }
      });
      mJadBanner.loadAd();
    }

    @Override
    public cyl<View> onHulkAdSucceed(View view) {
      // The wrapper gets the loader, the same JadBanner and the rendered View, and becomes the
      // delegate for the SDK's later events.
      JDStaticBannerExpressAd nativeShow = new JDStaticBannerExpressAd(mContext, this, mJadBanner, view);
      jadListenerDelegate = nativeShow;
      return nativeShow;
    }

    @Override
    public void onHulkAdDestroy() {
      // Nulling the field after destroy keeps a repeated call from destroying the banner twice.
      if (mJadBanner != null) {
        mJadBanner.destroy();
        mJadBanner = null;
      }
    }

    @Override
    public cxa onHulkAdStyle() {
      return cxa.TYPE_NATIVE;
    }

    @Override
    public boolean onHulkAdError(czb error) {
      return false;
    }
  }

  /**
   * Implements JadListener only to receive the events the loader's listener forwards; the load and
   * render callbacks stay empty because the loader handles those itself.
   */
  static class JDStaticBannerExpressAd extends cyl<View> implements JadListener {

    private JadBanner mJadBanner;
    private View mAdView;
    private Context mContext;

    public JDStaticBannerExpressAd(Context context, cyi nativeAdLoader,
                                   JadBanner jadBanner, View adView) {
      super(context, nativeAdLoader, adView);
      mJadBanner = jadBanner;
      mAdView = adView;
      mContext = context;
    }

    /**
     * notifyCallShowAd runs before any null check, so it is reported even when no view gets
     * attached.
     */
    @Override
    protected void onPrepare(cyq nativeViewHolder, List<View> clickViewList) {
      if (DEBUG) Log.d(TAG, "onPrepare " + "thread :" + Thread.currentThread().getName());
      //the process you call show ad.
      notifyCallShowAd();
      if (nativeViewHolder == null) {
        return;
      }
      if (mAdView == null) {
        return;
      }
      if(nativeViewHolder.a == null){
        return;
      }
      // Child 0 is hidden, child 1 removed and the container forced visible; after mAdView goes
      // through czl.a, removeAllViews leaves the ad view as the only child.
      if (nativeViewHolder.a.getChildAt(0) != null) {
        nativeViewHolder.a.getChildAt(0).setVisibility(View.GONE);
      }
      if (nativeViewHolder.a.getChildAt(1) != null) {
        nativeViewHolder.a.removeViewAt(1);
      }
      if (nativeViewHolder.a.getVisibility() != View.VISIBLE) {
        nativeViewHolder.a.setVisibility(View.VISIBLE);
      }
      if (mAdView != null) {
        czl.a(mAdView);
        nativeViewHolder.a.removeAllViews();
        nativeViewHolder.a.addView(mAdView);
      }
    }

    @Override
    public void onAdClicked() {
      //1.notify click
      notifyAdClicked();
    }

    @Override
    public void onAdLoadSuccess() {

    }

    @Override
    public void onAdLoadFailed(int code, String message) {

    }

    @Override
    public void onAdRenderSuccess(View view) {

    }

    @Override
    public void onAdRenderFailed(int code, String message) {

    }

    @Override
    public void onAdExposure() {
      //1.notify Impression
      notifyAdImpressed();
    }

    @Override
    public void onAdDismissed() {
      //1.notify close
      notifyAdDismissed();
    }

    /**
     * Drops the banner, View and Context references and clears the event listener; the JadBanner
     * itself is destroyed by the loader's onHulkAdDestroy, not here.
     */
    @Override
    protected void onDestroy() {
      if (DEBUG) Log.d(TAG, "onDestroy");
      mJadBanner = null;
      mAdView = null;
      mContext = null;

      setNativeEventListener(null);
    }

    /**
     * Only a non-null View fills in the metadata. The ad type defaults to AD_TYPE_IMAGE unless
     * mBaseAdParameter.A is set, the builder gets the fixed text "查看" through c, and b, a, d and e
     * get empty strings.
     */
    @Override
    public void setContentNative(View nativeView) {
      if (nativeView != null) {
        //nativeView is express ad view
        cwy nativeAdType = cwy.AD_TYPE_IMAGE;
        if(mBaseAdParameter.A != null){
          nativeAdType = mBaseAdParameter.A;
        }
        new cyl.a(this, mBaseAdParameter)
                .b(false)
                .a(true)
                .a(nativeAdType)
                .c("查看")
                .b("")
                .a("")
                .d("")
                .e("")
                .a();
      }
    }

    /**
     * Each call builds a new crawler whose provider reads mJadBanner at crawl time, so once
     * onDestroy clears the field the provider yields absent.
     */
    @Override
    protected cxz<?> getAdvertiserCrawler() {
      return new AdvertiserCrawlers.JDBannerAdCrawler(new ddo<JadBanner>() {
        @Override
        public Optional<JadBanner> provideRawData() {
          return Optional.fromNullable(mJadBanner);
        }
      });
    }

    @Override
    public long getExpiredTime() {
      // A 30-minute expiry: 30 * 60 * 1000 = 1,800,000 milliseconds.
      return 30 * 60 * 1000L;
    }

    @Override
    public void showDislikeDialog() {

    }
  }

}
