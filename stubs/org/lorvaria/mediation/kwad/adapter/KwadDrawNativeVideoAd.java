/* Stand-in for the maker's Hulk Kwad adapter KwadDrawNativeVideoAd (not served): see adstandin.AbsentAdapter. */
package org.lorvaria.mediation.kwad.adapter;

public class KwadDrawNativeVideoAd extends adstandin.AbsentAdapter {
    public KwadDrawNativeVideoAd() {
        super("kw");
    }
}
