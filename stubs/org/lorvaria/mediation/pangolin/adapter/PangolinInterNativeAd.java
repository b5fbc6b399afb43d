/* Stand-in for the maker's Hulk Pangolin adapter PangolinInterNativeAd (not served): see adstandin.AbsentAdapter. */
package org.lorvaria.mediation.pangolin.adapter;

public class PangolinInterNativeAd extends adstandin.AbsentAdapter {
    public PangolinInterNativeAd() {
        super("pl");
    }
}
