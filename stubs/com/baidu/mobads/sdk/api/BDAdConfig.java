/* Stand-in for the Baidu Mobads SDK (com.baidu.mobads.sdk, not served): only the members this app calls; an ad loads as a plain "Ad" view through the SDK's own callbacks, and adstandin.StandInAds.setNoFill("baidu", true) makes loads report no fill. */
package com.baidu.mobads.sdk.api;

import android.content.Context;

public final class BDAdConfig {
    public void init() {
    }

    public static final class Builder {
        public Builder setAppsid(String appsid) {
            return this;
        }

        public BDAdConfig build(Context context) {
            return new BDAdConfig();
        }
    }
}
