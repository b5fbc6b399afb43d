package story.presenter;

import org.lorvaria.mediation.core.base.AdNetworkListener;

/** Hears the outcome of one network request: the ad, or why there is none. */
public interface AdLoadListener<T> extends AdNetworkListener<T> {
    void onAdLoaded(T ad, boolean isFromCache);

    void onAdLoadFailed(AdErrorInfo error, AdLoadInfo info);
}
