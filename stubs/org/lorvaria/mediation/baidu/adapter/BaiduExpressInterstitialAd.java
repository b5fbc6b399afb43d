/* Stand-in for the maker's Hulk Baidu adapter BaiduExpressInterstitialAd (not served): see adstandin.AbsentAdapter. */
package org.lorvaria.mediation.baidu.adapter;

public class BaiduExpressInterstitialAd extends adstandin.AbsentAdapter {
    public BaiduExpressInterstitialAd() {
        super("bd");
    }
}
