/*
 * Stand-in for the maker's Hulk mediation core (org.lorvaria.mediation.core.base, not served):
 * the few base types the app's adapters and the openapi stand-in build on.
 */
package org.lorvaria.mediation.core.base;

import android.content.Context;

/** One network adapter for one ad format: it loads with the network's SDK and reports to the listener. */
public abstract class BaseCustomNetWork<P extends BaseAdRequest, L extends AdNetworkListener> {
    /** sets up the network's SDK; the base has nothing to set up */
    public void init(Context context) {
    }

    /** whether the network's SDK is in the app */
    public abstract boolean isSupport();

    public abstract void loadAd(Context context, P parameter, L listener);

    public abstract void destroy();

    public abstract String getSourceTag();

    public abstract String getSourceParseTag();
}
