/* Stand-in for the maker's Hulk Kwad adapter KwadInterstitialAd (not served): see adstandin.AbsentAdapter. */
package org.lorvaria.mediation.kwad.adapter;

public class KwadInterstitialAd extends adstandin.AbsentAdapter {
    public KwadInterstitialAd() {
        super("kw");
    }
}
