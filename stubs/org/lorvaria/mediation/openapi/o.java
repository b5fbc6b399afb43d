/*
 * Stand-in for the maker's Hulk mediation open API (org.lorvaria.mediation.openapi, not served):
 * a small working replacement that loads an ad position through the app's network adapters
 * (BaseCustomNetWork) tier by tier and hands the app the winning ad.
 */
package org.lorvaria.mediation.openapi;

import story.presenter.AdSize;

/** Request options of a rewarded video load: the ad size and whether video plays muted. */
public final class o {
    final AdSize adSize;
    final boolean muted;

    o(a builder) {
        adSize = builder.adSize;
        muted = builder.muted;
    }

    public static final class a {
        final AdSize adSize;
        boolean muted = true;

        public a(AdSize adSize) {
            this.adSize = adSize;
        }

        public a a(boolean muted) {
            this.muted = muted;
            return this;
        }

        public o a() {
            return new o(this);
        }
    }
}
