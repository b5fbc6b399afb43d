/* Stand-in for the maker's Hulk Baidu adapter BaiduNativeExpressAd (not served): see adstandin.AbsentAdapter. */
package org.lorvaria.mediation.baidu.adapter;

public class BaiduNativeExpressAd extends adstandin.AbsentAdapter {
    public BaiduNativeExpressAd() {
        super("bd");
    }
}
