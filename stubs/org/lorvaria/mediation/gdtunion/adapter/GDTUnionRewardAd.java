/* Stand-in for the maker's Hulk GDT adapter GDTUnionRewardAd (not served): see adstandin.AbsentAdapter. */
package org.lorvaria.mediation.gdtunion.adapter;

public class GDTUnionRewardAd extends adstandin.AbsentAdapter {
    public GDTUnionRewardAd() {
        super("tx");
    }
}
