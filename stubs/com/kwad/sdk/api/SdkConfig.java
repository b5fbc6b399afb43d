/* Stand-in for the Kuaishou (Kwad) ad SDK (com.kwad, not served): only the members this app calls; an ad loads as a plain "Ad" view through the SDK's own callbacks, and adstandin.StandInAds.setNoFill("kwad", true) makes loads report no fill. */
package com.kwad.sdk.api;

public final class SdkConfig {
    public static final class Builder {
        public Builder appId(String appId) {
            return this;
        }

        public Builder appName(String appName) {
            return this;
        }

        public Builder showNotification(boolean show) {
            return this;
        }

        public Builder debug(boolean debug) {
            return this;
        }

        public SdkConfig build() {
            return new SdkConfig();
        }
    }
}
