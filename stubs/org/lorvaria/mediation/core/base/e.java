/*
 * Stand-in for the maker's Hulk mediation core (org.lorvaria.mediation.core.base, not served):
 * the few base types the app's adapters and the openapi stand-in build on.
 */
package org.lorvaria.mediation.core.base;

/** Base of the ads the openapi hands to the app (native, interstitial, reward, splash). */
public abstract class e extends BaseAd<Object> {
}
