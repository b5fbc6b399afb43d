// Stand-in for the Huawei HMS ML Kit's MLImageClassification (not served): one label of an image.
package com.huawei.hms.mlsdk.classification;

public class MLImageClassification {
    private final String name;
    private final float possibility;

    public MLImageClassification(String name, float possibility) {
        this.name = name;
        this.possibility = possibility;
    }

    public String getName() {
        return name;
    }

    public float getPossibility() {
        return possibility;
    }
}
