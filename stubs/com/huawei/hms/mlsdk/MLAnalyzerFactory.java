// Stand-in for the Huawei HMS ML Kit's MLAnalyzerFactory (not served): hands out analyzers.
package com.huawei.hms.mlsdk;

import com.huawei.hms.mlsdk.classification.MLImageClassificationAnalyzer;
import com.huawei.hms.mlsdk.classification.MLLocalClassificationAnalyzerSetting;

public class MLAnalyzerFactory {
    private static final MLAnalyzerFactory INSTANCE = new MLAnalyzerFactory();

    public static MLAnalyzerFactory getInstance() {
        return INSTANCE;
    }

    public MLImageClassificationAnalyzer getLocalImageClassificationAnalyzer(MLLocalClassificationAnalyzerSetting setting) {
        return new MLImageClassificationAnalyzer(setting);
    }
}
