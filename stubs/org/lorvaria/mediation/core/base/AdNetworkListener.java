/*
 * Stand-in for the maker's Hulk mediation core (org.lorvaria.mediation.core.base, not served):
 * the few base types the app's adapters and the openapi stand-in build on.
 */
package org.lorvaria.mediation.core.base;

import story.presenter.AdErrorInfo;
import story.presenter.AdLoadInfo;

/** Hears that a network request failed before any ad came back. */
public interface AdNetworkListener<T> {
    void onAdFailed(AdErrorInfo error, AdLoadInfo info, boolean isFrequencyFailure);
}
