/* Stand-in for the maker's Hulk Pangolin adapter PangolinNativeExpressAd (not served): see adstandin.AbsentAdapter. */
package org.lorvaria.mediation.pangolin.adapter;

public class PangolinNativeExpressAd extends adstandin.AbsentAdapter {
    public PangolinNativeExpressAd() {
        super("pl");
    }
}
