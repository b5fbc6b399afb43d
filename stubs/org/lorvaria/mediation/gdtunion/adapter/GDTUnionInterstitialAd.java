/* Stand-in for the maker's Hulk GDT adapter GDTUnionInterstitialAd (not served): see adstandin.AbsentAdapter. */
package org.lorvaria.mediation.gdtunion.adapter;

public class GDTUnionInterstitialAd extends adstandin.AbsentAdapter {
    public GDTUnionInterstitialAd() {
        super("tx");
    }
}
