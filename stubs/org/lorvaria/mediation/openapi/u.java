/*
 * Stand-in for the maker's Hulk mediation open API (org.lorvaria.mediation.openapi, not served):
 * a small working replacement that loads an ad position through the app's network adapters
 * (BaseCustomNetWork) tier by tier and hands the app the winning ad.
 */
package org.lorvaria.mediation.openapi;

import story.presenter.AdSize;

/** Request options of a splash load: the ad size. */
public final class u {
    final AdSize adSize;

    u(a builder) {
        adSize = builder.adSize;
    }

    public static final class a {
        final AdSize adSize;

        public a(AdSize adSize) {
            this.adSize = adSize;
        }

        public u a() {
            return new u(this);
        }
    }
}
