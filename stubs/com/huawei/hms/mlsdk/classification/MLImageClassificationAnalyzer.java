// Stand-in for the Huawei HMS ML Kit's on-device MLImageClassificationAnalyzer (not served): the
// device model is not available, so every frame gets no labels.
package com.huawei.hms.mlsdk.classification;

import android.util.SparseArray;

import com.huawei.hms.mlsdk.common.MLFrame;

public class MLImageClassificationAnalyzer {
    private boolean stopped;

    public MLImageClassificationAnalyzer(MLLocalClassificationAnalyzerSetting setting) {
    }

    public SparseArray<MLImageClassification> analyseFrame(MLFrame frame) {
        if (stopped || frame == null || frame.getPreviewBitmap() == null) {
            throw new IllegalStateException("analyzer stopped or frame empty");
        }
        return new SparseArray<>();
    }

    public void stop() {
        stopped = true;
    }
}
