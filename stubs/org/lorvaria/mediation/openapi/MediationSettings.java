/*
 * Stand-in for the maker's Hulk mediation open API (org.lorvaria.mediation.openapi, not served):
 * a small working replacement that loads an ad position through the app's network adapters
 * (BaseCustomNetWork) tier by tier and hands the app the winning ad.
 */
package org.lorvaria.mediation.openapi;

/** The privacy and test settings the mediation was started with. */
public final class MediationSettings {
    private final boolean testMode;

    MediationSettings(boolean testMode) {
        this.testMode = testMode;
    }

    /** the app is not directed at children */
    public boolean isCoppaEnabled() {
        return false;
    }

    public boolean isTestMode() {
        return testMode;
    }
}
