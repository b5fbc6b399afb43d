/*
 * Outcome of one asynchronous load: either the loaded ad or an error.
 */
package trade.hulk2;

public interface AdLoadCallback<MediationAdT extends trade.hulk2.MediationAd> {
    void onAdLoadFailed(trade.hulk2.AdError2 error);

    void onAdLoaded(MediationAdT ad);
}
