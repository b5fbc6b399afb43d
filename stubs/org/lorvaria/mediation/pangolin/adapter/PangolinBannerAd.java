/* Stand-in for the maker's Hulk Pangolin adapter PangolinBannerAd (not served): see adstandin.AbsentAdapter. */
package org.lorvaria.mediation.pangolin.adapter;

public class PangolinBannerAd extends adstandin.AbsentAdapter {
    public PangolinBannerAd() {
        super("pl");
    }
}
