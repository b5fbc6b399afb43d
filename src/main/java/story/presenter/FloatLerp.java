/*
 * Linear interpolation: fraction 0 gives start and 1 gives end; for start 2, end 6 and fraction
 * 0.25, the result is 3.
 */
package story.presenter;

public final class FloatLerp {
    private float end;
    private float start;

    public FloatLerp(float start, float end) {
        this.start = start;
        this.end = end;
    }

    public final float interpolate(float fraction) {
        return this.start + ((this.end - this.start) * fraction);
    }
}
