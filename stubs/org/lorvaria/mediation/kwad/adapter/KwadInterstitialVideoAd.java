/* Stand-in for the maker's Hulk Kwad adapter KwadInterstitialVideoAd (not served): see adstandin.AbsentAdapter. */
package org.lorvaria.mediation.kwad.adapter;

public class KwadInterstitialVideoAd extends adstandin.AbsentAdapter {
    public KwadInterstitialVideoAd() {
        super("kw");
    }
}
