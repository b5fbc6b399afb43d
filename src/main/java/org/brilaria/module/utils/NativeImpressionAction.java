/*
 * Zero-argument function that NativeShowCallback hands to updateNativeAdView for the close button.
 * It wraps the caller's nullable onAdDismissed: invoking it does nothing when that callback is
 * null, and otherwise calls it once.
 */
package org.brilaria.module.utils;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class NativeImpressionAction extends Lambda<Unit> implements Function0<Unit> {
    final Function0<Unit> onAdDismissed;

    @Override
    public Unit invoke() {
        invokeCallback();
        return Unit.INSTANCE;
    }

    NativeImpressionAction(Function0<Unit> onAdDismissed) {
        super(0);
        this.onAdDismissed = onAdDismissed;
    }

    public final void invokeCallback() {
        Function0<Unit> callback = this.onAdDismissed;
        if (callback != null) {
            callback.invoke();
        }
    }
}
