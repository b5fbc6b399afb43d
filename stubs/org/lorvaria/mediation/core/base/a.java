/*
 * Stand-in for the maker's Hulk mediation core (org.lorvaria.mediation.core.base, not served):
 * the few base types the app's adapters and the openapi stand-in build on.
 */
package org.lorvaria.mediation.core.base;

import story.presenter.AdErrorInfo;
import story.presenter.AdInfo;

/**
 * Listener of one layered (waterfall) load: a(ad, toNextLayer) delivers the winning ad; the
 * per-unit results arrive through onAdLoaded and onAdFailed.
 */
public interface a<T extends e> {
    void a(T ad, boolean toNextLayer);

    void onAdLoaded(AdInfo adInfo);

    void onAdFailed(AdErrorInfo error, AdInfo adInfo);
}
