/* Stand-in for the Kuaishou (Kwad) ad SDK (com.kwad, not served): only the members this app calls; an ad loads as a plain "Ad" view through the SDK's own callbacks, and adstandin.StandInAds.setNoFill("kwad", true) makes loads report no fill. */
package com.kwad.sdk.api;

import com.kwad.sdk.api.model.SplashAdExtraData;

public final class KsScene {
    final long posId;

    KsScene(long posId) {
        this.posId = posId;
    }

    public static final class Builder {
        private final long posId;

        public Builder(long posId) {
            this.posId = posId;
        }

        public Builder screenOrientation(int orientation) {
            return this;
        }

        public Builder needShowMiniWindow(boolean show) {
            return this;
        }

        public Builder setSplashExtraData(SplashAdExtraData data) {
            return this;
        }

        public KsScene build() {
            return new KsScene(posId);
        }
    }
}
