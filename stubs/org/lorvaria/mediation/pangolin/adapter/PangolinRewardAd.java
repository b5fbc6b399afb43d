/* Stand-in for the maker's Hulk Pangolin adapter PangolinRewardAd (not served): see adstandin.AbsentAdapter. */
package org.lorvaria.mediation.pangolin.adapter;

public class PangolinRewardAd extends adstandin.AbsentAdapter {
    public PangolinRewardAd() {
        super("pl");
    }
}
