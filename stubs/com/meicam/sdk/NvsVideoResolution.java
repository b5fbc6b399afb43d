// Stand-in for the Meicam video SDK's NvsVideoResolution (not served): size of a timeline's picture.
package com.meicam.sdk;

public class NvsVideoResolution {
    public int imageWidth;
    public int imageHeight;
    public NvsRational imagePAR;
}
