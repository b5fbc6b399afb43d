// Stand-in for the Meicam video SDK's NvsTimelineVideoFx (not served): an effect over a time range of a timeline.
package com.meicam.sdk;

public class NvsTimelineVideoFx extends NvsFx {
    private final long inPoint;
    private final long outPoint;
    private final String name;
    final NvsCustomVideoFx.Renderer renderer;

    NvsTimelineVideoFx(long inPoint, long outPoint, String name, NvsCustomVideoFx.Renderer renderer) {
        this.inPoint = inPoint;
        this.outPoint = outPoint;
        this.name = name;
        this.renderer = renderer;
    }

    /** The builtin name or the package id. */
    public String getBuiltinTimelineVideoFxName() {
        return name;
    }

    public long getInPoint() {
        return inPoint;
    }

    public long getOutPoint() {
        return outPoint;
    }
}
