/* Stand-in for the maker's Hulk Pangolin adapter PangolinNativeBannerAd (not served): see adstandin.AbsentAdapter. */
package org.lorvaria.mediation.pangolin.adapter;

public class PangolinNativeBannerAd extends adstandin.AbsentAdapter {
    public PangolinNativeBannerAd() {
        super("pl");
    }
}
