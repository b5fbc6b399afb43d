/* Stand-in for the maker's Hulk Pangolin adapter PangolinNativeFeedExpressAd (not served): see adstandin.AbsentAdapter. */
package org.lorvaria.mediation.pangolin.adapter;

public class PangolinNativeFeedExpressAd extends adstandin.AbsentAdapter {
    public PangolinNativeFeedExpressAd() {
        super("pl");
    }
}
