/* Stand-in for the maker's Hulk Baidu adapter BaiduRewardAd (not served): see adstandin.AbsentAdapter. */
package org.lorvaria.mediation.baidu.adapter;

public class BaiduRewardAd extends adstandin.AbsentAdapter {
    public BaiduRewardAd() {
        super("bd");
    }
}
