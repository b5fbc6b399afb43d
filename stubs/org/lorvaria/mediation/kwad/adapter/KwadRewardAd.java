/* Stand-in for the maker's Hulk Kwad adapter KwadRewardAd (not served): see adstandin.AbsentAdapter. */
package org.lorvaria.mediation.kwad.adapter;

public class KwadRewardAd extends adstandin.AbsentAdapter {
    public KwadRewardAd() {
        super("kw");
    }
}
