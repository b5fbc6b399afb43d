/* Stand-in for the maker's Hulk GDT adapter GDTUnionSplashAd (not served): see adstandin.AbsentAdapter. */
package org.lorvaria.mediation.gdtunion.adapter;

public class GDTUnionSplashAd extends adstandin.AbsentAdapter {
    public GDTUnionSplashAd() {
        super("tx");
    }
}
