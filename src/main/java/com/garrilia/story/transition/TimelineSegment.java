/*
 * Stores a value segment from startValue to endValue. frameCount is duration × frameRate rounded
 * to the nearest integer: 0.5 s at 29.97 fps gives 14.985, which becomes 15.
 */
package com.garrilia.story.transition;

public class TimelineSegment {
    public double duration;
    public double endValue;
    public int frameCount;
    public float frameRate;
    public double startValue;

    public TimelineSegment(double startValue, double endValue, double duration, float frameRate) {
        this.startValue = startValue;
        this.endValue = endValue;
        this.duration = duration;
        frameCount = (int) Math.round(duration * frameRate);
        this.frameRate = frameRate;
    }
}
