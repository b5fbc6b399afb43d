/* Stand-in for the maker's Hulk Pangolin adapter PangolinInterstitialExpressAd (not served): see adstandin.AbsentAdapter. */
package org.lorvaria.mediation.pangolin.adapter;

public class PangolinInterstitialExpressAd extends adstandin.AbsentAdapter {
    public PangolinInterstitialExpressAd() {
        super("pl");
    }
}
