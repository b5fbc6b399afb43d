// Stand-in for the Meicam video SDK's NvsVideoTransition (not served): the transition after one clip of a track.
package com.meicam.sdk;

public class NvsVideoTransition extends NvsFx {
    private final String name;
    final NvsCustomVideoTransition.Renderer renderer;
    long duration = 1_000_000L;

    NvsVideoTransition(String name, NvsCustomVideoTransition.Renderer renderer) {
        this.name = name;
        this.renderer = renderer;
    }

    /** The builtin name or the package id. */
    public String getBuiltinVideoTransitionName() {
        return name;
    }

    public void setVideoTransitionDuration(long duration, int durationMode) {
        this.duration = duration;
    }
}
