/*
 * Stand-in for the maker's Hulk mediation core (org.lorvaria.mediation.core.base, not served):
 * the few base types the app's adapters and the openapi stand-in build on.
 */
package org.lorvaria.mediation.core.base;

/** A request with its load settings. */
public class BaseAdParameter extends BaseAdRequest {
    public boolean preload = true;
    /** extra request data (JSON text) from the strategy */
    public String extra;
    public AdLoadModel loadModel = AdLoadModel.MODEL_NORMAL;
    /** the bidding seat the request belongs to */
    public String seatId;
}
