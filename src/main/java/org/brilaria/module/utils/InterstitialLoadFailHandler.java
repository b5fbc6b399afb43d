package org.brilaria.module.utils;

import android.util.Log;

import story.presenter.bzz;
import story.presenter.cdk;
import story.presenter.ces;
import story.presenter.cet;

/**
 * Failure half of showInterstitialAd. It passes the message on unchanged.
 */
final class InterstitialLoadFailHandler extends cet implements cdk<String, bzz> {
    final cdk<String, bzz> onLoadFail;

    @Override
    public bzz invoke(String message) {
        handleInterstitialLoadFail(message);
        return bzz.a;
    }

    InterstitialLoadFailHandler(cdk<? super String, bzz> onLoadFail) {
        // The argument matches invoke's single parameter.
        super(1);
        this.onLoadFail = (cdk<String, bzz>) onLoadFail;
    }

    public final void handleInterstitialLoadFail(String message) {
        ces.d(message, "it");
        if (AdUtil.INSTANCE.isDebug()) {
            Log.d("AdUtil", "showInterstitialAd onLoadFail");
        }
        // onLoadFail is required by showInterstitialAd, so there is no null check here.
        this.onLoadFail.invoke(message);
    }
}
