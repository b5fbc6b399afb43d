/* Stand-in for the maker's Hulk GDT adapter GDTUnionInterstitialFullScreenAd (not served): see adstandin.AbsentAdapter. */
package org.lorvaria.mediation.gdtunion.adapter;

public class GDTUnionInterstitialFullScreenAd extends adstandin.AbsentAdapter {
    public GDTUnionInterstitialFullScreenAd() {
        super("tx");
    }
}
