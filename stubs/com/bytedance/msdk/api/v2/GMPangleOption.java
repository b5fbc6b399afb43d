/* Stand-in for the GroMore mediation SDK (com.bytedance.msdk, not served): only the members this app calls; an ad loads as a plain "Ad" view through the SDK's own callbacks, and adstandin.StandInAds.setNoFill("gromore", true) makes loads report no fill. */
package com.bytedance.msdk.api.v2;

public class GMPangleOption {
    public static class Builder {
        public Builder setIsPaid(boolean paid) {
            return this;
        }

        public Builder setTitleBarTheme(int theme) {
            return this;
        }

        public Builder setAllowShowNotify(boolean allow) {
            return this;
        }

        public Builder setAllowShowPageWhenScreenLock(boolean allow) {
            return this;
        }

        public Builder setIsUseTextureView(boolean use) {
            return this;
        }

        public Builder setNeedClearTaskReset(String... activities) {
            return this;
        }

        public Builder setKeywords(String keywords) {
            return this;
        }

        public Builder setDirectDownloadNetworkType(int... types) {
            return this;
        }

        public GMPangleOption build() {
            return new GMPangleOption();
        }
    }
}
