/*
 * Holds two immutable double bounds. Nothing makes start come before end, so start may exceed end.
 */
package story.presenter;

/**
 * Pair of double bounds, start and end.
 */
public class DoubleRange {
    private final double start;
    private final double end;

    public DoubleRange(double start, double end) {
        this.start = start;
        this.end = end;
    }

    public final double getStart() {
        return this.start;
    }

    public final double getEnd() {
        return this.end;
    }
}
