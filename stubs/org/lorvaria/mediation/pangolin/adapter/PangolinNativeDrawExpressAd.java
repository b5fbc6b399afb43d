/* Stand-in for the maker's Hulk Pangolin adapter PangolinNativeDrawExpressAd (not served): see adstandin.AbsentAdapter. */
package org.lorvaria.mediation.pangolin.adapter;

public class PangolinNativeDrawExpressAd extends adstandin.AbsentAdapter {
    public PangolinNativeDrawExpressAd() {
        super("pl");
    }
}
