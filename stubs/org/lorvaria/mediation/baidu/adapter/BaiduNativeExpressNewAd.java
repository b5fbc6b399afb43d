/* Stand-in for the maker's Hulk Baidu adapter BaiduNativeExpressNewAd (not served): see adstandin.AbsentAdapter. */
package org.lorvaria.mediation.baidu.adapter;

public class BaiduNativeExpressNewAd extends adstandin.AbsentAdapter {
    public BaiduNativeExpressNewAd() {
        super("bd");
    }
}
