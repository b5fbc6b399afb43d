/* Stand-in for the maker's Hulk Kwad adapter KwadNewInterstitialAd (not served): see adstandin.AbsentAdapter. */
package org.lorvaria.mediation.kwad.adapter;

public class KwadNewInterstitialAd extends adstandin.AbsentAdapter {
    public KwadNewInterstitialAd() {
        super("kw");
    }
}
