// Stand-in for the Meicam video SDK's NvsRational (not served): a num/den pair.
package com.meicam.sdk;

public class NvsRational {
    public int num;
    public int den;

    public NvsRational(int num, int den) {
        this.num = num;
        this.den = den;
    }
}
