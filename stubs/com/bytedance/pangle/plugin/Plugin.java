/* Stand-in for the Pangolin (CSJ) ad SDK (com.bytedance.sdk.openadsdk, not served): only the members this app calls; an ad loads as a plain "Ad" view through the SDK's own callbacks, and adstandin.StandInAds.setNoFill("pangle", true) makes loads report no fill. */
package com.bytedance.pangle.plugin;

public final class Plugin {
    private final int version;

    Plugin(int version) {
        this.version = version;
    }

    public int getVersion() {
        return version;
    }
}
