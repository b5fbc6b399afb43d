package story.presenter;

/**
 * Steps through a table of frameCount entries at fps entries a second between startTime and
 * endTime (seconds), starting over after the last entry.
 */
public final class FrameTimeline {
    private final double startTime;
    private final double endTime;
    private final int frameCount;
    private final float fps;

    public FrameTimeline(double startTime, double endTime, int frameCount, float fps) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.frameCount = frameCount;
        this.fps = fps;
    }

    /**
     * A time before startTime gives a negative index.
     */
    public final int indexAt(double time) {
        double t = Math.min(time, this.endTime) - this.startTime;
        return ((int) (t * this.fps)) % this.frameCount;
    }
}
