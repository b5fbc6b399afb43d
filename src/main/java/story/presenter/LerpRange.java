/*
 * Maps a fraction linearly onto a range between a start value and an end value.
 */
package story.presenter;

public final class LerpRange {

    private double end;
    private double start;

    public LerpRange(double start, double end) {
        this.start = start;
        this.end = end;
    }

    /**
     * Example: start 2, end 10 and fraction 0.25 give 4. Fractions outside [0,1] extrapolate.
     */
    public final double interpolate(double fraction) {
        return this.start + (this.end - this.start) * fraction;
    }
}
