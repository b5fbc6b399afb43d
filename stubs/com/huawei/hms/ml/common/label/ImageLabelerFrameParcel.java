// Stand-in for the Huawei HMS ML Kit's ImageLabelerFrameParcel (not served): the image to label,
// as NV21 bytes with size and rotation index, or as a bitmap.
package com.huawei.hms.ml.common.label;

import android.graphics.Bitmap;

public class ImageLabelerFrameParcel {
    public byte[] bytes;
    public int width;
    public int height;
    public int rotation;
    public Bitmap bitmap;
}
