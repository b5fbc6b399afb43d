package story.presenter;

/**
 * One slice of a slice transition: x its start and y its size as fractions of the frame, z how
 * far it shifts.
 */
public final class SliceSegment {
    private final float x;
    private final float y;
    private final float z;

    public SliceSegment(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public final float getX() {
        return this.x;
    }

    public final float getY() {
        return this.y;
    }

    public final float getZ() {
        return this.z;
    }
}
