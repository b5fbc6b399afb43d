// Stand-in for the Meicam video SDK's NvsControlPointPair (not served): bezier handles of a key frame.
package com.meicam.sdk;

public class NvsControlPointPair {
    public NvsPointD forwardControlPoint;
    public NvsPointD backwardControlPoint;

    public NvsControlPointPair(NvsPointD forwardControlPoint, NvsPointD backwardControlPoint) {
        this.forwardControlPoint = forwardControlPoint;
        this.backwardControlPoint = backwardControlPoint;
    }
}
