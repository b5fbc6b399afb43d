/*
 * Stand-in for the maker's Hulk mediation core (org.lorvaria.mediation.core.base, not served):
 * the few base types the app's adapters and the openapi stand-in build on.
 */
package org.lorvaria.mediation.core.base;

/** How a network request is made: on its own, or bound into a bidding group. */
public enum AdLoadModel {
    MODEL_NORMAL,
    MODEL_BINDING
}
