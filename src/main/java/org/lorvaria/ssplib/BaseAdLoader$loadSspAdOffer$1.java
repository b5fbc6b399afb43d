/*
 * Does the blocking part of BaseAdLoader.loadSspAdOffer on the SSP thread pool. It proceeds only
 * while mSspRequest is null, so a call made before the previous result's callback runs
 * resetRequest is logged and dropped. Otherwise it builds the request and response, passes them to
 * org.zeus.i, and reads the returned k's c as response data and a as status code. It then posts
 * both to the main handler.
 */
package org.lorvaria.ssplib;

import android.util.Log;

import kotlin.jvm.internal.Ref;

import org.zeus.i;

public final class BaseAdLoader$loadSspAdOffer$1 implements Runnable {
    public final BaseAdLoader this$0;
    public final IAdLoadListener $iAdLoadListener;
    public final String $positionId;

    public BaseAdLoader$loadSspAdOffer$1(BaseAdLoader baseAdLoader, String str, IAdLoadListener iAdLoadListener) {
        this.this$0 = baseAdLoader;
        this.$positionId = str;
        this.$iAdLoadListener = iAdLoadListener;
    }

    @Override
    public final void run() {
        if (this.this$0.mSspRequest == null) {
            if (SspSdkKt.DEBUG) {
                Log.d("SspLibAA", "load(): loading");
            }
            this.this$0.mSspRequest = new SspRequest(this.this$0.mContext, this.this$0.mPackageName, this.this$0.mPlacementId);
            this.this$0.mSspResponse = new SspResponse(this.this$0.adType, this.this$0.mPlacementId);
            this.this$0.mZeusNetworkLayer = new i<>(this.this$0.mContext, this.this$0.mSspRequest, this.this$0.mSspResponse, false).a();
            SspResponseData sspResponseData = this.this$0.mZeusNetworkLayer == null ? null : (SspResponseData) this.this$0.mZeusNetworkLayer.c;
            Ref.ObjectRef zeusErrorCode = new Ref.ObjectRef<>();
            // A missing network result gives code -1002, which getZeusErrorMsg maps to
            // ZEUS_UNSPECIFIED_CODE.
            zeusErrorCode.a = this.this$0.mZeusNetworkLayer == null ? null : Integer.valueOf(this.this$0.mZeusNetworkLayer.a);
            if (zeusErrorCode.a == null) {
                zeusErrorCode.a = Integer.valueOf(-1002);
            }
            this.this$0.mHandler.post(new BaseAdLoader$loadSspAdOffer$1$1(this, zeusErrorCode, sspResponseData));
            return;
        }
        if (SspSdkKt.DEBUG) {
            Log.d("SspLibAA", "load(): is loading can not request repeated");
        }
    }
}
