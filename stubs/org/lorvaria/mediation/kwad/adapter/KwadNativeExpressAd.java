/* Stand-in for the maker's Hulk Kwad adapter KwadNativeExpressAd (not served): see adstandin.AbsentAdapter. */
package org.lorvaria.mediation.kwad.adapter;

public class KwadNativeExpressAd extends adstandin.AbsentAdapter {
    public KwadNativeExpressAd() {
        super("kw");
    }
}
