/*
 * Gives AdEventListener implementers empty handlers for dismissal, impression, click and show
 * events, so a subclass overrides only what it needs; each handler still rejects a null ad.
 */
package trade.hulk2;

import kotlin.jvm.internal.Intrinsics;

abstract public class AdListenerAdapter implements AdEventListener {
    public void onAdDismissed(MediationAd ad) {
        Intrinsics.checkNotNullParameter(ad, "ad");
    }

    public void onAdImpression(MediationAd ad) {
        Intrinsics.checkNotNullParameter(ad, "ad");
    }

    public void onAdClicked(MediationAd ad) {
        Intrinsics.checkNotNullParameter(ad, "ad");
    }

    public void onAdShowed(MediationAd ad) {
        Intrinsics.checkNotNullParameter(ad, "ad");
    }
}
