/* Stand-in for the maker's Hulk Kwad adapter KwadNativeAd (not served): see adstandin.AbsentAdapter. */
package org.lorvaria.mediation.kwad.adapter;

public class KwadNativeAd extends adstandin.AbsentAdapter {
    public KwadNativeAd() {
        super("kw");
    }
}
