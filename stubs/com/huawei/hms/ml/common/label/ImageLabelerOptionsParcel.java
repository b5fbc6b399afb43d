// Stand-in for the Huawei HMS ML Kit's ImageLabelerOptionsParcel (not served): labeling options.
package com.huawei.hms.ml.common.label;

import android.os.Bundle;

public class ImageLabelerOptionsParcel {
    public float confidenceThreshold;
    public Bundle bundle;
}
