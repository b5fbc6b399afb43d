/*
 * Load callback for holder-based ads, which adds a request notice and a cache flag on success.
 */
package story.presenter;

import org.lorvaria.mediation.core.base.AdNetworkListener;

public interface AdLoadCallback extends AdNetworkListener<AdHolder> {
    void onAdRequest(AdLoadInfo info);

    @Override void onAdFailed(AdErrorInfo info, AdLoadInfo holder, boolean isFrequencyFailure);

    void onAdLoaded(AdHolder adHolder, boolean isFromCache);
}
