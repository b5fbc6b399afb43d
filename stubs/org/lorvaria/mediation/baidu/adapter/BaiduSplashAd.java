/* Stand-in for the maker's Hulk Baidu adapter BaiduSplashAd (not served): see adstandin.AbsentAdapter. */
package org.lorvaria.mediation.baidu.adapter;

public class BaiduSplashAd extends adstandin.AbsentAdapter {
    public BaiduSplashAd() {
        super("bd");
    }
}
