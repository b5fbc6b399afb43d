/*
 * Stand-in for the maker's Hulk mediation open API (org.lorvaria.mediation.openapi, not served):
 * a small working replacement that loads an ad position through the app's network adapters
 * (BaseCustomNetWork) tier by tier and hands the app the winning ad.
 */
package org.lorvaria.mediation.openapi;

import story.presenter.EnabledChecker;

/** Settings given to HulkMediation.init. */
public final class MediationConfig {
    public final String appId;
    public final boolean testMode;
    public final EnabledChecker enabledChecker;
    /** the longest a whole position load may take, in seconds */
    public final int timeoutSeconds;

    MediationConfig(Builder builder) {
        appId = builder.appId;
        testMode = builder.testMode;
        enabledChecker = builder.enabledChecker;
        timeoutSeconds = builder.timeoutSeconds;
    }

    public static final class Builder {
        private String appId;
        private boolean testMode;
        private EnabledChecker enabledChecker = () -> true;
        private int timeoutSeconds = 30;

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setTestMode(boolean testMode) {
            this.testMode = testMode;
            return this;
        }

        public Builder setEnabledChecker(EnabledChecker enabledChecker) {
            this.enabledChecker = enabledChecker;
            return this;
        }

        public Builder setTimeout(int seconds) {
            this.timeoutSeconds = seconds;
            return this;
        }

        public MediationConfig build() {
            return new MediationConfig(this);
        }
    }
}
