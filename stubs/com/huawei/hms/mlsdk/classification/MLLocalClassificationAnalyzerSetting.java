// Stand-in for the Huawei HMS ML Kit's MLLocalClassificationAnalyzerSetting (not served): the
// lowest possibility a label must reach to be returned.
package com.huawei.hms.mlsdk.classification;

public class MLLocalClassificationAnalyzerSetting {
    private final float minAcceptablePossibility;

    private MLLocalClassificationAnalyzerSetting(float minAcceptablePossibility) {
        this.minAcceptablePossibility = minAcceptablePossibility;
    }

    public static class Factory {
        private float minAcceptablePossibility = 0.5f;

        public Factory setMinAcceptablePossibility(float possibility) {
            this.minAcceptablePossibility = possibility;
            return this;
        }

        public MLLocalClassificationAnalyzerSetting create() {
            return new MLLocalClassificationAnalyzerSetting(minAcceptablePossibility);
        }
    }
}
