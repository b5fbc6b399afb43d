/*
 * Runs on the main-thread handler after the worker in BaseAdLoader$loadSspAdOffer$1 finishes, and
 * turns its outcome into a listener callback. A null or nonzero network code goes to
 * onSspOfferFailed with the text from getZeusErrorMsg. With code 0, a succeeded response delivers
 * its offer through onSspOfferLoaded, or fails with -1003 when no offer was parsed. An unsucceeded
 * response passes on its own message and code.
 */
package org.lorvaria.ssplib;

import android.util.Log;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

public final class BaseAdLoader$loadSspAdOffer$1$1 implements Runnable {
    public final Ref.ObjectRef $zeusErrorCode;
    public final SspResponseData $sspResponseData;
    public final BaseAdLoader$loadSspAdOffer$1 this$0;

    public BaseAdLoader$loadSspAdOffer$1$1(BaseAdLoader$loadSspAdOffer$1 baseAdLoader$loadSspAdOffer$1, Ref.ObjectRef eVar, SspResponseData sspResponseData) {
        this.this$0 = baseAdLoader$loadSspAdOffer$1;
        this.$zeusErrorCode = eVar;
        this.$sspResponseData = sspResponseData;
    }

    @Override
    public final void run() {
        Integer zeusErrorCode = (Integer) this.$zeusErrorCode.a;
        if (zeusErrorCode == null || zeusErrorCode.intValue() != 0) {
            this.this$0.$iAdLoadListener.onSspOfferFailed(this.this$0.this$0.getZeusErrorMsg(zeusErrorCode), zeusErrorCode);
        } else {
            if (this.$sspResponseData == null) {
                Intrinsics.throwNpe();
            }
            if (this.$sspResponseData.isSucceed()) {
                if (SspSdkKt.DEBUG) {
                    Log.d("SspLibAA", "load data : isSucceed");
                }
                if (this.$sspResponseData.getSspAdOffer() != null) {
                    // The offer is stamped with the position id given to loadSspAdOffer before the
                    // listener sees it.
                    this.$sspResponseData.getSspAdOffer().setMPositionId(this.this$0.$positionId);
                    this.this$0.$iAdLoadListener.onSspOfferLoaded(this.$sspResponseData.getSspAdOffer());
                } else {
                    this.this$0.$iAdLoadListener.onSspOfferFailed("sspAdOffer data parse failed,check data config", -1003);
                }
            } else {
                if (SspSdkKt.DEBUG) {
                    Log.d("SspLibAA", "load data : isFailed");
                }
                this.this$0.$iAdLoadListener.onSspOfferFailed(this.$sspResponseData.getErrorCodeMsg(), this.$sspResponseData.getErrorCode());
            }
        }
        // Clearing mSspRequest after the callback lets the next loadSspAdOffer call start a new
        // request.
        this.this$0.this$0.resetRequest();
    }
}
