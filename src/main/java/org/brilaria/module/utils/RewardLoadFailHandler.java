package org.brilaria.module.utils;

import android.util.Log;

import story.presenter.bzz;
import story.presenter.cdk;
import story.presenter.ces;
import story.presenter.cet;

/**
 * Failure half of showRewardAd. It passes the message on unchanged to a required callback.
 */
final class RewardLoadFailHandler extends cet implements cdk<String, bzz> {
    final cdk<String, bzz> onLoadFail;

    @Override
    public bzz invoke(String message) {
        handleRewardLoadFail(message);
        return bzz.a;
    }

    RewardLoadFailHandler(cdk<? super String, bzz> onLoadFail) {
        // The argument matches invoke's single parameter; the cast drops the wildcard.
        super(1);
        this.onLoadFail = (cdk<String, bzz>) onLoadFail;
    }

    public final void handleRewardLoadFail(String message) {
        ces.d(message, "it");
        if (AdUtil.INSTANCE.isDebug()) {
            Log.d("AdUtil", "showRewardAd onLoadFail");
        }
        this.onLoadFail.invoke(message);
    }
}
