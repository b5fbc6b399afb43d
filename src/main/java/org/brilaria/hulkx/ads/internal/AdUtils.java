/*
 * Two helpers: a guard that throws IllegalArgumentException when called off the main thread, and
 * an ad check that is true only when the ad is neither destroyed, expired nor displayed.
 */
package org.brilaria.hulkx.ads.internal;

import kotlin.jvm.internal.Intrinsics;

public final class AdUtils {
    public static final void checkMainThread() {
        AdsTaskExecutor adsTaskExecutor = AdsTaskExecutor.getInstance();
        Intrinsics.checkNotNullExpressionValue(adsTaskExecutor, "AdsTaskExecutor.getInstance()");
        if (!adsTaskExecutor.isMainThread()) {
            throw new IllegalArgumentException("Must run on main thread!".toString());
        }
    }

    public static final boolean isValid(org.lorvaria.mediation.core.base.BaseAd $this$isValid) {
        Intrinsics.checkParameterIsNotNull($this$isValid, "$this$isValid");
        // An ad that was displayed but has not expired still yields false.
        return ($this$isValid.isDestroyed() || $this$isValid.isExpired() || $this$isValid.isDisplayed()) ? false : true;
    }
}
