/* Stand-in for the maker's Hulk Pangolin adapter PangolinSplashAd (not served): see adstandin.AbsentAdapter. */
package org.lorvaria.mediation.pangolin.adapter;

public class PangolinSplashAd extends adstandin.AbsentAdapter {
    public PangolinSplashAd() {
        super("pl");
    }
}
