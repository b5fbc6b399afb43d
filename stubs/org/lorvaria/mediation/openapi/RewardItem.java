/*
 * Stand-in for the maker's Hulk mediation open API (org.lorvaria.mediation.openapi, not served):
 * a small working replacement that loads an ad position through the app's network adapters
 * (BaseCustomNetWork) tier by tier and hands the app the winning ad.
 */
package org.lorvaria.mediation.openapi;

/** The reward a rewarded ad granted once watched; this app's rewards carry no amount. */
public final class RewardItem {
}
