/* Stand-in for the maker's Hulk GDT adapter GDTUnionNativeExpressAAd (not served): see adstandin.AbsentAdapter. */
package org.lorvaria.mediation.gdtunion.adapter;

public class GDTUnionNativeExpressAAd extends adstandin.AbsentAdapter {
    public GDTUnionNativeExpressAAd() {
        super("tx");
    }
}
