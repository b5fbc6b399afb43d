package trade.hulk2;

import story.presenter.ces;

/**
 * Empty defaults, so subclasses override only the events they need. onAdFailed is not implemented
 * here.
 */
abstract public class AdListenerAdapter implements AdEventListener {
    public void onAdStart(MediationAd ad) {
        ces.d(ad, "ad");
    }

    public void onAdImpression(MediationAd ad) {
        ces.d(ad, "ad");
    }

    public void onAdClicked(MediationAd ad) {
        ces.d(ad, "ad");
    }

    public void onAdShowed(MediationAd ad) {
        ces.d(ad, "ad");
    }
}
