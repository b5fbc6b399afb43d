/*
 * Holds the configuration and per-request state for loading one SSP ad offer. loadSspAdOffer
 * schedules the work on SspThreadExecutor's pool, and results come back through mHandler on the
 * main looper. mSspRequest doubles as the in-flight marker: while it is non-null, new loads are
 * dropped until resetRequest clears it.
 */
package org.lorvaria.ssplib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.zeus.k;

/**
 * 广告加载点
 *
 */
public class BaseAdLoader {

    /**
     * Also the code the worker substitutes when the network layer returns nothing.
     */
    public static final int ZEUS_UNSPECIFIED_CODE = -1002;
    public static final Companion Companion = new Companion(null);

    public SspAdConstants.AD_TYPE adType;
    public k<SspResponseData> mZeusNetworkLayer;
    public SspRequest mSspRequest;
    public SspResponse mSspResponse;
    public Handler mHandler;
    public Context mContext;
    public String mPackageName;
    public String mPlacementId;

    /**
     * Context, placement id and ad type must be non-null or Intrinsics throws; the package name
     * may be null.
     */
    public BaseAdLoader(Context mContext, String mPlacementId,
                        SspAdConstants.AD_TYPE adType, String mPackageName) {
        Intrinsics.checkParameterIsNotNull(mContext, "mContext");
        Intrinsics.checkParameterIsNotNull(mPlacementId, "mPlacementId");
        Intrinsics.checkParameterIsNotNull(adType, "adType");
        this.mContext = mContext;
        this.mPlacementId = mPlacementId;
        this.adType = adType;
        this.mPackageName = mPackageName;

        mHandler = new Handler(Looper.getMainLooper());
    }

    public BaseAdLoader(Context context, String placementId, SspAdConstants.AD_TYPE adType) {
        this(context, placementId, adType, null);
    }

    /**
     * The worker reads these fields when it builds a request, so changes apply to the next request
     * that starts.
     */
    public static final void access$setAdType$p(BaseAdLoader loader, SspAdConstants.AD_TYPE adType) {
        loader.adType = adType;
    }

    public static final void access$setMContext$p(BaseAdLoader loader, Context mContext) {
        loader.mContext = mContext;
    }

    public static final void access$setMHandler$p(BaseAdLoader loader, Handler mHandler) {
        loader.mHandler = mHandler;
    }

    public static final void access$setMPackageName$p(BaseAdLoader loader, String mPackageName) {
        loader.mPackageName = mPackageName;
    }

    public static final void access$setMPlacementId$p(BaseAdLoader loader, String mPlacementId) {
        loader.mPlacementId = mPlacementId;
    }

    /**
     * Maps a network-layer status to text. Null and unknown codes give ERROR_ZEUS_FAILED, -1 gives
     * ERROR_NETWORK_ERROR, -2 gives ERROR_HTTP_ERROR and -1002 gives ZEUS_UNSPECIFIED_CODE.
     */
    final String getZeusErrorMsg(Integer errorCode_) {
        String errorMsg = "ERROR_ZEUS_FAILED";
        if (errorCode_ == null) {
            return errorMsg;
        }
        switch (errorCode_) {
            case -1:
                errorMsg = "ERROR_NETWORK_ERROR";
                break;

            case -2:
                errorMsg = "ERROR_HTTP_ERROR";
                break;

            case ZEUS_UNSPECIFIED_CODE:
                errorMsg = "ZEUS_UNSPECIFIED_CODE";
            default:
                break;
        }
        return errorMsg;
    }

    final void resetRequest() {
        mSspRequest = null;
    }

    /**
     * Returns at once; the result arrives later through the listener on the main thread.
     */
    public final void loadSspAdOffer(String positionId, IAdLoadListener iAdLoadListener) {
        Intrinsics.checkParameterIsNotNull(positionId, "positionId");
        Intrinsics.checkParameterIsNotNull(iAdLoadListener, "iAdLoadListener");
        SspThreadExecutor.SSP_THREAD_POOL_EXECUTOR.execute(
                new BaseAdLoader$loadSspAdOffer$1(this, positionId, iAdLoadListener));

    }

    /**
     * Bit 8 of i decides whether packageName is used: with i = 8 the loader gets a null package
     * name, and with i = 0 it keeps packageName.
     */
    public BaseAdLoader(Context context, String placementId,
                        SspAdConstants.AD_TYPE adType, String packageName, int i, DefaultConstructorMarker marker) {
        this(context, placementId, adType, (i & 8) != 0 ? null : packageName);
    }

    public static final class Companion {
        public Companion() {
        }

        public /*synthetic*/ Companion(DefaultConstructorMarker marker) {

        }
    }
}
