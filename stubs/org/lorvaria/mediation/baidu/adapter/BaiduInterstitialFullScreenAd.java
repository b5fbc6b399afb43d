/* Stand-in for the maker's Hulk Baidu adapter BaiduInterstitialFullScreenAd (not served): see adstandin.AbsentAdapter. */
package org.lorvaria.mediation.baidu.adapter;

public class BaiduInterstitialFullScreenAd extends adstandin.AbsentAdapter {
    public BaiduInterstitialFullScreenAd() {
        super("bd");
    }
}
