/*
 * Kinds of ad loader, each with a fixed label, e.g. REWARD_VIDEO has the label RewardVideo.
 */
package org.brilaria.hulkx.ads;

public enum AdType {
    INTERSTITIAL("Interstitial"),
    NATIVE("Native"),
    REWARD_VIDEO("RewardVideo"),
    SPLASH("Splash");

    public final String label;

    AdType(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}
