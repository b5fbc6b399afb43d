// Stand-in for the Meicam video SDK's NvsPointD (not served).
package com.meicam.sdk;

public class NvsPointD {
    public double x;
    public double y;

    public NvsPointD(double x, double y) {
        this.x = x;
        this.y = y;
    }
}
