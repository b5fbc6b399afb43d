/*
 * Stand-in for the maker's Hulk mediation open API (org.lorvaria.mediation.openapi, not served):
 * a small working replacement that loads an ad position through the app's network adapters
 * (BaseCustomNetWork) tier by tier and hands the app the winning ad.
 */
package org.lorvaria.mediation.openapi;

import story.presenter.AdSize;

/** Request options of a native load: the ad size, how many ads and whether video plays muted. */
public final class m {
    final AdSize adSize;
    final int adCount;
    final boolean muted;

    m(a builder) {
        adSize = builder.adSize;
        adCount = builder.adCount;
        muted = builder.muted;
    }

    public static final class a {
        final AdSize adSize;
        int adCount = 1;
        boolean muted = true;

        public a(AdSize adSize) {
            this.adSize = adSize;
        }

        public a a(int count) {
            adCount = count;
            return this;
        }

        public a a(boolean muted) {
            this.muted = muted;
            return this;
        }

        public m a() {
            return new m(this);
        }
    }
}
