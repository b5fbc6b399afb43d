/* Stand-in for the maker's Hulk GDT adapter GDTUnionNativeAd (not served): see adstandin.AbsentAdapter. */
package org.lorvaria.mediation.gdtunion.adapter;

public class GDTUnionNativeAd extends adstandin.AbsentAdapter {
    public GDTUnionNativeAd() {
        super("tx");
    }
}
