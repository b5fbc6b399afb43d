/*
 * Stand-in for the maker's Hulk mediation core (org.lorvaria.mediation.core.base, not served):
 * the few base types the app's adapters and the openapi stand-in build on.
 */
package org.lorvaria.mediation.core.base;

/** How an ad request was made, as reported with ad events. */
public enum RequestModel {
    MODEL_WATERFULL(1),
    MODEL_BIDDING(2);

    private final int value;

    RequestModel(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
