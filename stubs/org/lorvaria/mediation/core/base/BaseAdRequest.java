/*
 * Stand-in for the maker's Hulk mediation core (org.lorvaria.mediation.core.base, not served):
 * the few base types the app's adapters and the openapi stand-in build on.
 */
package org.lorvaria.mediation.core.base;

import story.presenter.AdType;

/** One request to one network adapter. */
public class BaseAdRequest {
    /** the adapter (BaseCustomNetWork) class that serves this request */
    public String adapterClassName;
    /** the adapter's network tag ("gm", "kw", ...) and format tag ("gm1", ...), set before loading */
    public String sourceTag;
    public String sourceParseTag;
    public AdType adType = AdType.TYPE_UNKNOW;
}
