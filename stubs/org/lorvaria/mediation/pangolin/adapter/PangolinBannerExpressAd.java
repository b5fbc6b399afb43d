/* Stand-in for the maker's Hulk Pangolin adapter PangolinBannerExpressAd (not served): see adstandin.AbsentAdapter. */
package org.lorvaria.mediation.pangolin.adapter;

public class PangolinBannerExpressAd extends adstandin.AbsentAdapter {
    public PangolinBannerExpressAd() {
        super("pl");
    }
}
