/* Stand-in for the maker's Hulk Baidu adapter BaiduInterstitialAd (not served): see adstandin.AbsentAdapter. */
package org.lorvaria.mediation.baidu.adapter;

public class BaiduInterstitialAd extends adstandin.AbsentAdapter {
    public BaiduInterstitialAd() {
        super("bd");
    }
}
