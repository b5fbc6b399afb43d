/* Stand-in for the maker's Hulk Pangolin adapter PangolinInterstitialVideoAd (not served): see adstandin.AbsentAdapter. */
package org.lorvaria.mediation.pangolin.adapter;

public class PangolinInterstitialVideoAd extends adstandin.AbsentAdapter {
    public PangolinInterstitialVideoAd() {
        super("pl");
    }
}
