/* Stand-in for the maker's Hulk Kwad adapter KwadSplashAd (not served): see adstandin.AbsentAdapter. */
package org.lorvaria.mediation.kwad.adapter;

public class KwadSplashAd extends adstandin.AbsentAdapter {
    public KwadSplashAd() {
        super("kw");
    }
}
