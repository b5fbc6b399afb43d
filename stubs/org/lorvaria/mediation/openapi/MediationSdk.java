/*
 * Stand-in for the maker's Hulk mediation open API (org.lorvaria.mediation.openapi, not served):
 * a small working replacement that loads an ad position through the app's network adapters
 * (BaseCustomNetWork) tier by tier and hands the app the winning ad.
 */
package org.lorvaria.mediation.openapi;

public final class MediationSdk {
    private MediationSdk() {
    }

    /** the settings of HulkMediation.init, or null before it */
    public static MediationSettings getRegisteredSettings() {
        MediationConfig config = HulkMediation.getConfig();
        return config == null ? null : new MediationSettings(config.testMode);
    }
}
