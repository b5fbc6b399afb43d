// Stand-in for the Huawei HMS ML Kit's ImageLabelParcel (not served): one label found in an
// image with its confidence.
package com.huawei.hms.ml.common.label;

public class ImageLabelParcel {
    public String labelId;
    public String label;
    public float confidence;

    public ImageLabelParcel(String labelId, String label, float confidence) {
        this.labelId = labelId;
        this.label = label;
        this.confidence = confidence;
    }
}
