package org.brilaria.module.utils;

import android.util.Log;

import story.presenter.bzz;
import story.presenter.cdj;
import story.presenter.cdk;
import story.presenter.ces;
import story.presenter.cet;

/**
 * Failure half of showNativeAd. The caller's onLoadFail takes no argument, so the message is
 * dropped.
 */
final class NativeLoadFailHandler extends cet implements cdk<String, bzz> {
    final cdj<bzz> onLoadFail;

    @Override
    public bzz invoke(String message) {
        handleNativeLoadFail(message);
        return bzz.a;
    }

    NativeLoadFailHandler(cdj<bzz> onLoadFail) {
        super(1);
        this.onLoadFail = onLoadFail;
    }

    public final void handleNativeLoadFail(String message) {
        ces.d(message, "it");
        if (AdUtil.INSTANCE.isDebug()) {
            Log.d("AdUtil", "showNativeAd onLoadFail");
        }
        // May be null when showNativeAd$default runs with mask bit 0x40; the failure is then only
        // logged.
        cdj<bzz> callback = this.onLoadFail;
        if (callback != null) {
            callback.invoke();
        }
    }
}
