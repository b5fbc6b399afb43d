/* Stand-in for the maker's Hulk Pangolin adapter PangolinNativeFeedAd (not served): see adstandin.AbsentAdapter. */
package org.lorvaria.mediation.pangolin.adapter;

public class PangolinNativeFeedAd extends adstandin.AbsentAdapter {
    public PangolinNativeFeedAd() {
        super("pl");
    }
}
