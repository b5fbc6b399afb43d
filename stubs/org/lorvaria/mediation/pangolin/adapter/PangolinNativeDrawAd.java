/* Stand-in for the maker's Hulk Pangolin adapter PangolinNativeDrawAd (not served): see adstandin.AbsentAdapter. */
package org.lorvaria.mediation.pangolin.adapter;

public class PangolinNativeDrawAd extends adstandin.AbsentAdapter {
    public PangolinNativeDrawAd() {
        super("pl");
    }
}
