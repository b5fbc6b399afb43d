package org.brilaria.module.utils;

import story.presenter.bzz;
import story.presenter.cdj;
import story.presenter.cet;

/**
 * Invoked by the native close button after the ad is hidden and destroyed. It wraps onAdDismissed,
 * which may be null.
 */
final class NativeImpressionAction extends cet implements cdj<bzz> {
    final cdj<bzz> onAdDismissed;

    @Override
    public bzz invoke() {
        invokeCallback();
        return bzz.a;
    }

    NativeImpressionAction(cdj<bzz> onAdDismissed) {
        super(0);
        this.onAdDismissed = onAdDismissed;
    }

    /**
     * Does nothing when onAdDismissed is null, for example when showNativeAd$default runs with
     * mask bit 0x80 set.
     */
    public final void invokeCallback() {
        cdj<bzz> callback = this.onAdDismissed;
        if (callback != null) {
            callback.invoke();
        }
    }
}
