/* Stand-in for the maker's Hulk Baidu adapter BaiduNativeAd (not served): see adstandin.AbsentAdapter. */
package org.lorvaria.mediation.baidu.adapter;

public class BaiduNativeAd extends adstandin.AbsentAdapter {
    public BaiduNativeAd() {
        super("bd");
    }
}
